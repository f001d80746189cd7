package unnamed;

import n4java.N3DNode;
import n4java.NKernelServer;
import n4java.NScriptServer;

/**
 * 
 * Base class for nodes with a Nebula scene graph.
 * 
 */
public abstract class KernelNode extends NodeBase {

	protected N3DNode sceneNode;
	protected NKernelServer kernel;
	protected NScriptServer scriptServer;

	private static int instanceCount = 0;

	public KernelNode(VfsManager s) {
		super(s);
	}

	protected final void onCreate() {
		kernel = (NKernelServer) getApplication().getServices().getNodeValue("/sys/nebula/kernel");
		scriptServer = NScriptServer.cast(kernel.lookup("/sys/servers/script"));
		assert scriptServer != null;

		// Create scene graph root node:
		String nodeId = "/hud/HUD_N3D" + instanceCount++;
		sceneNode = N3DNode.cast(kernel.newNRoot("n3dnode", nodeId));

		assert sceneNode != null;

		 /* Create the scene content below the root node. */
		kernel.pushCwd(sceneNode);
		createContent();
		kernel.popCwd();

		sceneNode.setActive(true);
	}

	protected void onDestroy() {
		if (sceneNode != null) {
			sceneNode.releaseRef();
		}
		sceneNode = null;
	}

	protected void draw() {
		getRenderer().addNode(sceneNode);
	}

	protected abstract void createContent();

}
