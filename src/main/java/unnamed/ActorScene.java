/*
 * Draws the actor layer of a scene. initScene fetches the octree and graphic managers from the
 * service tree, registers a new OctreeView named "actors" with the octree manager and looks up the
 * /lib/prender node. It must run before prepareScene or drawScene, which use those fields, and
 * releaseScene removes the view by the same name. Each frame, prepareScene sets the perspective
 * from the viewport size and getMaxDepth. drawScene then renders the graphic manager's items and
 * the actor view, and queues three named graphics and the render node.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NVisNode;

public class ActorScene extends ViewedActor {
	
	private OctreeManager octreeManager;
	private OctreeView actorsGroup;
	private SafeFileSystem services;
	private GraphicManager graphicManager;
	private NVisNode renderNode;
	
	private static final boolean assertionsDisabled = !(ActorScene.class).desiredAssertionStatus();
	public static Class cachedClass;

	public ActorScene(VfsManager context) {
		super(context, "actors");
	}

	public void initScene() {
		services = getGame().getServices();
		octreeManager = (OctreeManager) services.getNodeValue("/elmeno/manager/octree_manager");
		actorsGroup = new OctreeView(getGame(), "actors");
		octreeManager.add(actorsGroup);
		graphicManager = (GraphicManager) services.getNodeValue("/elmeno/manager/graphic_manager");
		renderNode = NVisNode.cast(kernelServer.lookup("/lib/prender"));
		if(!assertionsDisabled && renderNode == null)
			throw new AssertionError();
	}

	public void releaseScene() {
		octreeManager.remove("actors");
	}

	public void prepareScene(int width, int height, Matrix44 matrix) {
		setPerspective(width, height, 60F, GameConstants.scaleFactor, getMaxDepth());
	}

	public void drawScene(int width, int height, Matrix44 matrix) {
		actorsGroup.getOctree().balanceTree();
		graphicManager.renderAll(this);
		// The far distance of 2000 here is the same value getLodDistance returns.
		renderWithPerspective(actorsGroup, width, height, 60F, GameConstants.scaleFactor, 2000F);
		registerGraphic("dust");
		registerGraphic("particles");
		registerGraphic("ship_light");
		addNode(renderNode);
	}

	public float getLodDistance() {
		return 2000F;
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
