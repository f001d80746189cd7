package unnamed;

/**
* An object marked with an id.
*/
public class IndexedNode2 extends ResourceHolder
{
	private int index;
	
	public IndexedNode2(RaceResult2 parent, int index)
	{
		super(parent);
		this.index = index;
	}
	
	/**
	 * @return the index
	 */
	public int getIndex()
	{
		return index;
	}
}
