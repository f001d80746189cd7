/*
 * Declares a single no-argument tick method for implementers to provide.
 */
package unnamed;

public interface Tickable
{
	public void tick();
}
