package unnamed;

/**
 * Traffic seen by a UDP transport, passed to its receiver: the type tells the
 * direction (0 received, 1 sent), the value the number of bytes.
 */
public class FlowEvent
{
	private int type;
	private int value;

	public FlowEvent(int type, int value)
	{
		this.type = type;
		this.value = value;
	}

	public int getType()
	{
		return type;
	}

	public int getValue()
	{
		return value;
	}
}
