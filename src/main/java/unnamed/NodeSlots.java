package unnamed;

public class NodeSlots {

	private LinkedChain leftSlot;
	private LinkedChain rightSlot;

	/**
	 * Creates a new unnamed.NodeSlots given the head link
	 * 
	 * @param head
	 *            The head link of both chains
	 */
	public NodeSlots(SceneNode head) {
		leftSlot = new LinkedChain(head);
		rightSlot = new LinkedChain(head);
	}

	public SceneNode getNode() {
		// Return the head of the first linked list
		return leftSlot.first;
	}

	/**
	 * @return the head link, the node holding these slots
	 */
	public SceneNode getOwner() {
		return leftSlot.owner;
	}

	public boolean isReady() {
		// Check that linked lists are empty
		return leftSlot.isEmpty() && rightSlot.isEmpty();
	}

	public void attach(SceneNode link) {
		assert link.owner == null;

		link.owner = this;
		if (link.enabled) {
			leftSlot.append(link);
		} else {
			rightSlot.append(link);
		}
	}

	public void detach(SceneNode link) {
		assert link.owner == this;

		// Detach the link object
		link.owner = null;
	}

	public void tick() {
		// do nothing here.
	}
}
