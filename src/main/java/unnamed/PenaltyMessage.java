package unnamed;

/**
* An object marked with an id.
*/
public class PenaltyMessage extends ResourceHolder
{
	private int index;
	
	public PenaltyMessage(RaceResult2 parent, int index)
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
