/*
 * Wraps the VirtualFileSystem methods that throw VFSException so callers such as ConnectionAgent
 * need no try/catch. Each delegating override calls super and, on a VFSException, fails an
 * assertion carrying the exception's text. With assertions disabled the failure is silent: void
 * methods just return, and the others fall through to a fallback value, which is null for objects
 * and arrays, false for booleans and -1 for counts. Callers that need to tell a missing node from
 * an empty one should check hasNode first, as ConnectionAgent.cleanup does.
 */
package unnamed;

import java.util.ArrayList;

import solvilix.vfs.VFSException;

public class SafeFileSystem extends VirtualFileSystem {

	public void gotoPath(String path) {
		try {
			super.gotoPath(path);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	public void createNode(String name, Object nodeValue) {
		try {
			super.createNode(name, nodeValue);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	/**
	 * null is returned both on failure and when the node's stored value is null, so the two cannot
	 * be told apart here.
	 */
	public Object getNodeValue(String path) {
		try {
			return super.getNodeValue(path);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	/**
	 * false on failure reads the same as the node being absent.
	 */
	public boolean hasNode(String path) {
		try {
			return super.hasNode(path);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return false;
	}

	public String[] listChildNames() {
		try {
			return super.listChildNames();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public String[] listChildNamesAt(String path) {
		try {
			return super.listChildNamesAt(path);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public void moveNode(String nodePath, String newParentPath, boolean moveTrailOnly) {
		try {
			super.moveNode(nodePath, newParentPath, moveTrailOnly);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	public void moveChildren(String oldParentPath, String newParentPath, boolean moveTrailOnly) {
		try {
			super.moveChildren(oldParentPath, newParentPath, moveTrailOnly);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	public void createLink(String name, String targetPath) {
		try {
			super.createLink(name, targetPath);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	public String getLinkTarget() {
		try {
			return super.getLinkTarget();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public String getLinkTargetAt(String posPath) {
		try {
			return super.getLinkTargetAt(posPath);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	/**
	 * Both flags are passed through unchanged; ConnectionAgent passes true for both when removing
	 * the kernel node.
	 */
	public void deleteNode(String path, boolean _alsoChildren, boolean clearOnly) {
		try {
			super.deleteNode(path, _alsoChildren, clearOnly);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	/**
	 * -1 is the failure marker, so it cannot be confused with a valid count of 0.
	 */
	public int getRefCountAt(String posPath) {
		try {
			return super.getRefCountAt(posPath);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return -1;
	}

	public int getRefCount() {
		try {
			return super.getRefCount();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return -1;
	}

	/**
	 * -1 marks failure here as well, as in the other count methods.
	 */
	public int getChildCount() {
		try {
			return super.getChildCount();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return -1;
	}

	public int getChildCountAt(String posPath) {
		try {
			return super.getChildCountAt(posPath);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return -1;
	}

	public String findPath(String startPosPath, String name) {
		try {
			return super.findPath(startPosPath, name);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public Object getChildValue(String childName) {
		try {
			return super.getChildValue(childName);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public void enterChild(String childName) {
		try {
			super.enterChild(childName);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	public boolean hasChildren() {
		try {
			return super.hasChildren();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return false;
	}

	public boolean hasChild(String childName) {
		try {
			return super.hasChild(childName);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return false;
	}

	public Object getChildValueByName(String childName) {
		try {
			return super.getChildValueByName(childName);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public ArrayList getChildren() {
		try {
			return super.getChildren();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public ArrayList getChildrenAt(String posPath) {
		try {
			return super.getChildrenAt(posPath);
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public void popNode() {
		try {
			super.popNode();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	public Object getParentValue() {
		try {
			return super.getParentValue();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
		return null;
	}

	public void moveToParent() {
		try {
			super.moveToParent();
		} catch (VFSException e) {
			assert false : String.valueOf(e);
		}
	}

	/**
	 * Builds a new instance from this instance's rootNode and currentNode, so it starts at the
	 * same position in the same tree.
	 */
	public SafeFileSystem duplicate2() {
		return new SafeFileSystem(rootNode, currentNode);
	}

	/**
	 * Passes the root to the superclass constructor; the start position is left to it.
	 */
	public SafeFileSystem(NamedNode _rootNode) {
		super(_rootNode);
	}

	/**
	 * Starts at startNode instead of the default position; duplicate2 uses this form.
	 */
	public SafeFileSystem(NamedNode _rootNode, NamedNode startNode) {
		super(_rootNode, startNode);
	}
}
