package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A node of the virtual file system that holds a value, named children and
 * the links (ValueProxyItem) that point at it.
 */
public class VfsDirectory extends NamedNode {

	private Object value;

	private LinkedHashMap children = new LinkedHashMap();

	private ArrayList links = new ArrayList();

	public VfsDirectory(String name) {
		this(name, null);
	}

	public VfsDirectory(String name, Object value) {
		super(name);
		this.value = value;
	}

	/** the value of the node */
	public Object compute() {
		return value;
	}

	/**
	 * Marks the node as left for good. Returns MODE_THIRD without leaving it
	 * while links still point at it.
	 */
	public int enter() {
		if (!links.isEmpty())
			return MODE_THIRD;
		return super.enter();
	}

	/** a link starts pointing at this node */
	public void dispatch(NamedNode link) {
		assert !links.contains(link);
		links.add(link);
	}

	/** a link stops pointing at this node */
	public void enter(NamedNode link) {
		boolean removed = links.remove(link);
		assert removed;
	}

	/** the path a link to this node shows */
	public String getLabel() {
		return getPath();
	}

	public int getReferences() {
		return links.size();
	}

	public NamedNode getChild(String name) {
		return (NamedNode) children.get(name);
	}

	public void putChild(String name, NamedNode child) {
		child.setParent(this);
		children.put(name, child);
	}

	public void removeChild(String name) {
		NamedNode child = (NamedNode) children.remove(name);
		if (child != null)
			child.setParent(null);
	}

	public boolean hasAnyChild() {
		return !children.isEmpty();
	}

	public int childCount() {
		return children.size();
	}

	public ArrayList listChildren() {
		return new ArrayList(children.values());
	}

	/** names of the children; remove() takes the child out */
	public Iterator keyIterator() {
		return children.keySet().iterator();
	}

	/** Map.Entry name/child of the children; remove() takes the child out */
	public Iterator entryIterator() {
		return children.entrySet().iterator();
	}
}
