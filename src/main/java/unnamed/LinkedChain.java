/*
 * Keeps a doubly linked list of SceneNodes for an owner node, reusing node fields as links: parent
 * points to the previous node and firstChild to the next. While a node is linked, its group is
 * this chain, its bounds is the owner's bounds and its nextSibling is the owner. append calls
 * onDetach after linking, and remove calls onAttach before relinking the neighbours.
 */
package unnamed;

public class LinkedChain {
	
	public SceneNode owner;
	public SceneNode first;
	public SceneNode last;
	
	private static final boolean assertionsDisabled = !(LinkedChain.class).desiredAssertionStatus();
	public static Class cachedClass;

	public LinkedChain(SceneNode group) {
		if(!assertionsDisabled && group == null)
			throw new AssertionError();
		else
			owner = group;
	}

	/**
	 * The node must be fully unlinked, with group, firstChild, parent, bounds and nextSibling all
	 * null, and the owner must have bounds; these are checked only when assertions are enabled.
	 */
	public void append(SceneNode node) {
		if(!assertionsDisabled && node.group != null)
			throw new AssertionError();
		if(!assertionsDisabled && node.firstChild != null)
			throw new AssertionError();
		if(!assertionsDisabled && node.parent != null)
			throw new AssertionError();
		if(!assertionsDisabled && owner.bounds == null)
			throw new AssertionError();
		if(!assertionsDisabled && node.bounds != null)
			throw new AssertionError();
		if(!assertionsDisabled && node.nextSibling != null)
			throw new AssertionError();
		node.group = this;
		if(last == null) {
			if(!assertionsDisabled && first != null)
				throw new AssertionError();
			first = node;
			last = node;
		} else {
			if(!assertionsDisabled && first == null)
				throw new AssertionError();
			if(!assertionsDisabled && last.firstChild != null)
				throw new AssertionError();
			last.firstChild = node;
			node.parent = last;
			last = node;
		}
		node.bounds = owner.bounds;
		node.nextSibling = owner;
		node.onDetach();
	}

	public void remove(SceneNode node) {
		if(!assertionsDisabled && node.group != this)
			throw new AssertionError();
		if(!assertionsDisabled && node.nextSibling == null)
			throw new AssertionError();
		node.group = null;
		node.nextSibling = null;
		node.onAttach();
		// Removing B from A, B, C sets A.firstChild to C and C.parent to A. Removing the tail
		// moves last back, removing the head moves first forward, and removing the only node
		// empties the chain.
		if(node.parent != null) {
			if(node.firstChild != null) {
				node.parent.firstChild = node.firstChild;
				node.firstChild.parent = node.parent;
			} else {
				node.parent.firstChild = null;
				last = node.parent;
			}
		} else if(node.firstChild != null) {
			first = node.firstChild;
			node.firstChild.parent = null;
		} else {
			first = null;
			last = null;
		}
		node.parent = null;
		node.firstChild = null;
		node.bounds = null;
	}

	public boolean isEmpty() {
		return first == null;
	}

	public void clear() {
		// first is reread on each pass because remove advances it, so the loop ends once the chain
		// is empty.
		for(SceneNode node = first; node != null; node = first) {
			remove(node);
			if(!assertionsDisabled && owner.bounds == null)
				throw new AssertionError();
			// Each unlinked node is handed to the owner's bounds through addChild.
			owner.bounds.addChild(node);
		}

		if(!assertionsDisabled && !isEmpty())
			throw new AssertionError();
		else
			return;
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
