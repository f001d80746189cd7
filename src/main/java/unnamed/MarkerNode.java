package unnamed;

/**
 * <b>MarkerNode</b> is a Node associated to the position of an marker. A marker is
 * an entity placed in the track, that can be used to define special events
 * (or positions).<br> The actor that is associated to this node hold the marker
 * object.
 */
public class MarkerNode extends Identified
{

	/**
	 * Create a Marker node for the specified index.
	 */
	public MarkerNode(int markerIndex)
	{
		super(markerIndex);
	}

	/**
	 * @return a string representation of this object
	 */
	public String toString()
	{
		return "Marker: " + getIndex();
	}
}
