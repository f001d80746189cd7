/*
 * Abstract handle for one named script: it hands out N3DNode instances, takes them back, and
 * releases them on dispose.
 */
package unnamed;

import n4java.N3DNode;

public abstract class ScriptHandle {

	public ScriptHandle(ScriptNodeCache scriptnodecache, String scriptName) {
		this.scriptName = scriptName;
	}

	public abstract N3DNode getNode();

	public abstract void releaseNode(N3DNode n3dnode);

	public abstract void dispose();

	protected String scriptName;
}
