/*
 * Octree actor for the unlocked background, with LOD distance 0. initScene must run first to look
 * up the space server. Drawing renders the octree entry and then attaches the space server's fog.
 * The scene set-up uses FAR_DISTANCE2 as its far value and ignores the matrix it is given.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NSpaceServer;

public class UnlockedBackground extends OctreeActor {
    public static final float FAR_DISTANCE2 = 2000000.0f;
    private NSpaceServer spaceServer;

    public UnlockedBackground(VfsManager vfsManager) {
        super(vfsManager, "unlocked background", "unlocked_background");
    }

    public void initScene() {
        super.initScene();
        spaceServer = NSpaceServer.cast(kernelServer.lookup("/sys/servers/space"));
        assert spaceServer != null;
    }

    public float getLodDistance() {
        return 0.0f;
    }

    public void prepareScene(int width, int height, Matrix44 matrix) {
        setPerspective(width, height, 60.0f, GameConstants.scaleFactor, FAR_DISTANCE2);
    }

    public void drawScene(int width, int height, Matrix44 matrix) {
        drawPass(octreeEntry);
        spaceServer.attachFog(sceneGraph);
    }
}
