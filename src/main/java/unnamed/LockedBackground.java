/*
 * A viewed actor that attaches its scene graph to the space server, using a fixed 60-degree
 * perspective whose far plane is DEFAULT_DISTANCE. initScene must run before drawScene, because it
 * looks up the server that drawScene uses.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NSpaceServer;

public class LockedBackground extends ViewedActor {

    private NSpaceServer spaceServer;
    public static final float DEFAULT_DISTANCE = 1e7f;

    public LockedBackground(VfsManager vfsManager) {
        super(vfsManager, "locked background");
    }

    public float getLodDistance() {
        // The LOD distance is always zero for this actor.
        return 0;
    }

    public void initScene() {
        spaceServer = NSpaceServer.cast(kernelServer.lookup("/sys/servers/space"));
        assert spaceServer != null;
    }

    public void prepareScene(int screenWidth, int screenHeight, Matrix44 matrix4) {
        final float defautFov = 60;
        final float zFar = DEFAULT_DISTANCE;
        // The near value passed here is the shared GameConstants.scaleFactor, and the far plane is
        // 1e7.
        setPerspective(screenWidth, screenHeight, defautFov, GameConstants.scaleFactor, zFar);
    }

    public void drawScene(int screenWidth, int screenHeight, Matrix44 matrix4) {
        spaceServer.attachSpace(sceneGraph);
    }

    public void releaseScene() {
    }

}
