/*
 * Scene node that uses itself as its bounds, keeps the holder it was built with, and appends
 * children to a chain it owns.
 */
package unnamed;

public class ComponentGroup extends SceneNode
{
	private LinkedChain children;
	private ComponentHolder owner3;

	public ComponentGroup(ComponentHolder owner)
	{
		bounds = this;
		owner3 = owner;
		children = new LinkedChain(this);
	}

	public ComponentHolder getOwner()
	{
		return owner3;
	}

	public void detach()
	{
		// Expects every child to be gone from the chain before the group detaches.
		assert children.isEmpty();
	}

	public void addChild(SceneNode child)
	{
		children.append(child);
	}
}
