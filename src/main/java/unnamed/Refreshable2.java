/*
 * Interface for objects that offer a parameterless refresh method.
 */
package unnamed;

public interface Refreshable2
{
	void refresh();	
}
