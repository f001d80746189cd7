/*
 * Adds an octree view named gates to the octree manager in initScene and removes it by that same
 * name in releaseScene, so the two names must match. prepareScene sets the perspective out to the
 * maximum depth, while drawScene renders the view with a depth argument of 1500, equal to
 * getLodDistance.
 */
package unnamed;

import n4java.Matrix44;

/**
 * Draws the gates stored in the octree.
 */
public class GateLayer extends ViewedActor {

	private OctreeManager octree;
	private OctreeView gateGroup;
	private SafeFileSystem scene;
	
	public GateLayer(VfsManager gameMonitor) {
		super(gameMonitor, "gates");
	}
	
	public void initScene() {
		scene = getGame().getServices();

		octree = (OctreeManager) scene.getNodeValue("/elmeno/manager/octree_manager");
		gateGroup = new OctreeView(getGame(), "gates");
		octree.add(gateGroup);
	}

	public void releaseScene() {
		octree.remove("gates");
	}

	public void prepareScene(int width, int height, Matrix44 transform) {
		setPerspective(width, height, 60.0f, GameConstants.scaleFactor, getMaxDepth());
	}

	public void drawScene(int width, int height, Matrix44 transform) {
		renderWithPerspective(gateGroup, width, height, 60.0f, GameConstants.scaleFactor, 1500.0f);
		registerGraphic("static_actor_light");
	}

	public float getLodDistance() {
		return 1500.0f;
	}
}
