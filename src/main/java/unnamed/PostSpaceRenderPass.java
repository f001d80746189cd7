/*
 * Render pass named post_space that fetches the space server in initScene, sets the perspective
 * from the scale factor and maximum depth each frame, and attaches its scene graph as a cloud when
 * drawing.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NSpaceServer;

public class PostSpaceRenderPass extends ViewedActor {

    public PostSpaceRenderPass( VfsManager vfsManager ) {
        super(vfsManager,"post_space");
    }

    public void initScene() {
        spaceServer = NSpaceServer.cast(kernelServer.lookup("/sys/servers/space"));
        // initScene must run before drawScene, which dereferences spaceServer.
        assert spaceServer != null;
    }

    public void prepareScene( int viewport, int time, Matrix44 cameraTransform ) {
        setPerspective(viewport,time,60,GameConstants.scaleFactor,getMaxDepth());
    }

    public void drawScene( int viewport, int time, Matrix44 cameraTransform ) {
        spaceServer.attachCloud(sceneGraph);
    }

    public void releaseScene() {
    }

    public float getLodDistance() {
        return 0;
    }

    private NSpaceServer spaceServer;

    /**
     * Wraps Class.forName, rethrowing a missing class as NoClassDefFoundError.
     */
    public static Class loadClass( String s ) {
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    public static Class classCache;
}
