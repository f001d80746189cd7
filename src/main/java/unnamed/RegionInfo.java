package unnamed;

/**
 * A region of a wave file's cues (a cue point with a sample length, from
 * its "ltxt" chunk): where it starts and how many samples it covers.
 */
public class RegionInfo extends Identified
{
	public RegionInfo(int position, int length)
	{
		super(position);
		this.length = length;
	}

	public int getLength()
	{
		return length;
	}

	public String toString()
	{
		return "Region: " + getIndex() + " + " + length;
	}

	private int length;
}
