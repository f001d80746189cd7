/*
 * ObjectKind built with the value 2 that holds, without setters, a target value, a Comparable sort
 * key and a name.
 */
package unnamed;

public class SortKeyItem extends ObjectKind
{
	private Comparable sortKey;
	private AbstractValue target;
	private String name;

	public SortKeyItem(AbstractValue target, Comparable sortKey, String name)
	{
		super (2);
		this.sortKey = sortKey;
		this.target = target;
		this.name = name;
	}

	public Comparable getSortKey()
	{
		return sortKey;
	}

	public AbstractValue getTarget()
	{
		return target;
	}
	
	public String getName()
	{
		return name;
	}
}
