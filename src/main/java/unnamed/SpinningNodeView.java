/*
 * Builds a 3D view under a new main_node and spins it about the Y axis; createContent must run
 * first, since it keeps the node matrix that onRelease rotates.
 */
package unnamed;

import n4java.Matrix44;
import n4java.N3DNode;

public class SpinningNodeView extends KernelNode
{
	private String windowName;
	private String groupName;

	private float spinSpeed;
	private float angle = 3.1416f;

	private TimeServer timeServer;
	private Matrix44 transform;

	public SpinningNodeView(VfsManager game, String windowName, String groupName, float speed)
	{
		super(game);
		spinSpeed  = speed;
		this.windowName = windowName;
		this.groupName  = groupName;


		timeServer = (TimeServer)getApplication().getServices().getNodeValue("/sys/servers/time");
	}

	public void createContent()
	{
		scriptServer.runScript(groupName);

		N3DNode node = N3DNode.cast(kernel.newNRoot("n3dnode", "main_node"));
		// pushCwd and popCwd stay paired, so only the window script's nodes land under main_node.
		kernel.pushCwd(node);

		scriptServer.runScript(windowName);

		kernel.popCwd();

		transform = node.getMatrix();
	}

	public void onRelease()
	{
		super.onRelease();

		angle += spinSpeed*(float)timeServer.getTotalSeconds();
		transform.setIdentity(); 
		transform.rotateY(angle);
	}
}
