package unnamed;

/**
 * Scene node that belongs to a smoothing owner.
 */
public class ControlNode extends SceneNode
{
	public ControlNode(AbstractSmoothing owner)
	{
		this.owner = owner;
	}

	public AbstractSmoothing getOwner()
	{
		return owner;
	}

	public void addChild(ControlNode node)
	{
		delegate.attach(node);
	}

	public SceneNode getParent()
	{
		return delegate.getNode();
	}

	// <<<< BEGIN >>>> data member

	private AbstractSmoothing owner;
	private NodeSlots delegate = new NodeSlots(this);

	// <<<< END >>>> data member
}
