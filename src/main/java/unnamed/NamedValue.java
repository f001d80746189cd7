package unnamed;

/**
 * Object to represent a named value.<br>
 */
public final class NamedValue
{
	private String name;
	private Object value;
	private Actor type;

	public NamedValue(String n, Object v, Actor t)
	{
		name = n;
		value = v;
		type = t;
	}

	/**
	 * @return the value of the object
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * @return the type of the object
	 */
	public Actor getType()
	{
		return type;
	}

	/**
	 * @return the name of the value
	 */
	public String getName()
	{
		return name;
	}
}
