package unnamed;

public class Channel {

	private LinkedChain leftSlot;
	private LinkedChain rightSlot;

	/**
	 * Creates a new unnamed.Channel given the head link
	 * 
	 * @param head
	 *            The head link of both chains
	 */
	public Channel(Link head) {
		leftSlot = new LinkedChain(head);
		rightSlot = new LinkedChain(head);
	}

	public Link getNode() {
		// Return the head of the first linked list
		return leftSlot.first;
	}

	public boolean isReady() {
		// Check that linked lists are empty
		return leftSlot.isEmpty() && rightSlot.isEmpty();
	}

	public void attach(Link link) {
		assert link.owner == null;

		link.owner = this;
		if (link.enabled) {
			leftSlot.append(link);
		} else {
			rightSlot.append(link);
		}
	}

	public void detach(Link link) {
		assert link.owner == this;

		// Detach the link object
		link.owner = null;
	}

	public void tick() {
		// do nothing here.
	}
}
