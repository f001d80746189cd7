package unnamed;

/**
 * <code>WeightedIntTable</code> is a weighted int table.
 *
 */
public class WeightedIntTable
{
	public static final int GROUP_NONE = 0;

	public static final int GROUP_SINGLE = 1;

	public static final int GROUP_MULTIPLE = 2;

	private int[] values;

	private boolean enabled;

	private int total;

	private boolean active;

	private int[] weights;

	private int capacity;

	private int limit;

	private int cursor;

	private int[][] groups;

	private int offset;

	/**
	 * Sets the value.
	 * @param index the value index
	 * @param value the new value
	 */
	public void setValue( int index, int value )
	{
		assert index < capacity;
		values[index] = value;
	}

	/**
	 * Returns the value.
	 * @param index the value index
	 * @return the value
	 */
	public int getValue( int index )
	{
		return values[index];
	}

	/**
	 * Sets the weight.
	 * @param index the weight index
	 * @param weight the new weight
	 */
	public void setWeight( int index, int weight )
	{
		weights[index] = weight;
	}

	/**
	 * Returns the weight at the specified index.
	 * @param index the weight index
	 * @return the weight
	 */
	public int getWeight( int index )
	{
		return weights[index];
	}

	/**
	 * Sets the limit.
	 * @param limit the limit to set
	 */
	public void setLimit( int limit )
	{
		this.limit = limit;
	}

	/**
	 * Returns the limit.
	 * @return the limit
	 */
	public int getLimit()
	{
		return limit;
	}

	/**
	 * Sets the cursor value.
	 * @param cursor the cursor to set
	 */
	public void setCursor( int cursor )
	{
		this.cursor = cursor;
	}

	/**
	 * Returns the cursor value.
	 * @return the cursor
	 */
	public int getCursor()
	{
		return cursor;
	}

	/**
	 * Sets the enabled state.
	 * @param enabled the enabled to set
	 */
	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	/**
	 * Returns <code>true</code> if the table is enabled, <code>false</code> otherwise.
	 * @return the enabled state
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Allocates a number of groups.
	 * @param groupCount the number of groups to allocate
	 */
	public void allocateGroups( int groupCount )
	{
		assert groups == null;
		groups = new int[groupCount][];
	}

	/**
	 * Returns the number of groups.
	 * @return the number of groups
	 */
	public int getGroupCount()
	{
		assert groups != null;
		return groups.length;
	}

	/**
	 * Sets the group at the specific index.
	 * @param index the group index
	 * @param group the new group
	 */
	public void setGroup( int index, int[] group )
	{
		assert groups != null;
		assert index < groups.length;
		groups[index] = group;
	}

	/**
	 * Sets a group with a single value.
	 * @param index the index of the group to set
	 * @param value the value to set for the group
	 * @before groups != null
	 * @before index < groups.length
	 */
	public void setGroupValue( int index, int value )
	{
		assert groups != null;
		assert index < groups.length;
		groups[index] = new int[] { value };
	}

	/**
	 * Returns the group at the specified index.
	 * @param index the group index
	 * @return the group
	 */
	public int[] getGroup( int index )
	{
		assert groups != null;
		assert index < groups.length;
		return groups[index];
	}

	/**
	 * Sets the group offset.
	 * @param offset the offset to set
	 */
	public void setOffset( int offset )
	{
		this.offset = offset;
	}

	/**
	 * Returns the group offset.
	 * @return the offset
	 */
	public int getOffset()
	{
		return offset;
	}

	/**
	 * Sets the active state.
	 * @param active the active to set
	 */
	public void setActive( boolean active )
	{
		this.active = active;
	}

	/**
	 * Returns <code>true</code> if the table is active, <code>false</code> otherwise.
	 * @return the active
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Builds a new <code>WeightedIntTable</code> object.
	 * @param grid the tile grid
	 */
	public WeightedIntTable( TileGrid grid )
	{
		capacity = grid.getColumns();

		values = new int[capacity];
		weights = new int[capacity];
	}

	public static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
