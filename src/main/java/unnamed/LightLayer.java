/*
 * Octree-backed layer for track lights that inherits its scene setup. It sets the perspective to
 * the maximum depth in prepareScene and draws the octree entry with a depth argument of 1000,
 * matching getLodDistance.
 */
package unnamed;

import n4java.Matrix44;

/**
 * Draws the track lights stored in the octree.
 */
public class LightLayer extends OctreeActor {

	public LightLayer(VfsManager gameMonitor) {
		super(gameMonitor, "track lights", "track lights");
	}

	public void initScene() {
		super.initScene();
	}
	
	public void prepareScene(int width, int height, Matrix44 transform) {
		setPerspective(width, height, 60.0f, GameConstants.scaleFactor, getMaxDepth());
	}

	public void drawScene(int width, int height, Matrix44 transform) {
		renderWithPerspective(octreeEntry, width, height, 60.0f, GameConstants.scaleFactor, 1000.0f);
	}
	
	public float getLodDistance() {
		return 1000.0f;
	}
}
