/*
 * Named node that forwards dispatch, compute, enter and label lookup to a non-null VfsDirectory
 * fixed at construction. Enter first notifies the target, then returns the superclass result.
 */
package unnamed;

public class ValueProxyItem extends NamedNode
{
	private VfsDirectory target;
	
	public ValueProxyItem(String name, VfsDirectory target)
	{
		super(name);
		assert target != null;
		this.target = target;
	}

	public void dispatch()
	{
		target.dispatch(this);
	}
	
	public Object compute()
	{
		assert target != null;
		return target.compute();
	}
	
	public int enter()
	{
		assert target != null;
		target.enter(this);
		return super.enter();
	}

	public String getLabel()
	{
		assert target != null;
		return target.getLabel();
	}
}
