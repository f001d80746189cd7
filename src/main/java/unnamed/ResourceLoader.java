/*
 * Single-method interface for reloading a resource by name, controlled by three boolean flags.
 */
package unnamed;

public interface ResourceLoader
{
	public void reload(String name, boolean useDefaultPath,
		boolean reportIfMissing, boolean layoutOk);
}
