/*
 * Callback told when an index, given as an int, is added or removed.
 */
package unnamed;

public interface IndexListener
{
	void onIndexAdded(int index);

	void onIndexRemoved(int index);
}
