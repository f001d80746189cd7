package unnamed;

import n4java.Matrix44;
import n4java.NGfxServer;
import n4java.NKernelServer;
import n4java.NSceneGraph2;
import n4java.NScriptServer;
import n4java.NVisNode;
import n4java.Vector3;
import n4java.Vector4;

import elmeno.server.maths.Vector3D;

// Super class of components that know how
// to render themselves
public abstract class SceneRenderer extends GameComponent2 {

    private static final int SHADOW_MAP_SIZE = 1024;

    private static final int MAX_LOD_LEVEL = 8;

    private static final float NEAR_DISTANCE = 175.0f;

    private static final float MID_DISTANCE = 3000.0f;

    private static final float FAR_DISTANCE = 8000.0f;


    public static boolean wireframe = false;
	
    // Render tree for scene graphics
    protected NSceneGraph2 sceneGraph;
	
    // Transformation of object
    protected Matrix44 transform = new Matrix44();
	
    protected Matrix44 viewMatrix = new Matrix44();
    protected Matrix44 invViewMatrix = new Matrix44();
	
    // Kernel server
    protected NKernelServer kernelServer;
	
    // Graphics server
    protected NGfxServer gfxServer = null;
	
    // Script server
    protected NScriptServer scriptServer;
	
    // Name of the object
    private String name;
	
    // Element for temporary vector calculations
    private Vector4 tmpVector4 = new Vector4();
    private Vector3 tmpVector3 = new Vector3();
	
    private boolean visible = true;
	
    // Octree element manager
    private OctreeElementRegistry octreeElementManager;
	
    // Set while drawScene runs
    private boolean rendering = false;
	
    private SceneManager sceneManager;

    private float[] frustum = new float[6];
	
    protected FrameRateMonitor frameRateServer;
	
    public SceneRenderer(VfsManager context, String name) {
        super(context);
        this.name = name;
    }
	
    public void onEnter() {
		
        SafeFileSystem vfs = getGame().getServices();
		
        kernelServer = (NKernelServer)vfs.getNodeValue("/sys/nebula/kernel");
        sceneGraph = NSceneGraph2.cast(
            kernelServer.newNRoot("nscenegraph2", "/usr/scene_graph/" + name));

        gfxServer = NGfxServer.cast(kernelServer.lookup("/sys/servers/gfx"));
        scriptServer = NScriptServer.cast(kernelServer.lookup("/sys/servers/script"));
		
        this.graphicManager = (GraphicManager)vfs.getNodeValue("/elmeno/manager/graphic_manager");
        this.soundManager = (SoundManagerModule)vfs.getNodeValue("/elmeno/manager/sound_manager");
        this.sceneManager = (SceneManager)vfs.getNodeValue("/elmeno/manager/scene_manager");
		
	// initScene runs before octreeElementManager and frameRateServer are set, so subclasses must
	// not use them there.
	initScene();
		
        octreeElementManager = (OctreeElementRegistry)vfs.getNodeValue("/elmeno/manager/octree_element_manager");
		
	// Add framerate timer for this object.
	this.frameRateServer = (FrameRateMonitor)vfs.getNodeValue("/sys/server/framerate");
	// renderFrame starts and stops the timer under this same name.
	this.frameRateServer.addTimer(name);
    }
	
    public final void onExit() {
    }
	
    public void addNode(NVisNode object) {
        // Nodes may only be added while drawScene runs.
        assert rendering;
        sceneGraph.attachNode(object, 0);
    }

    //
    // Draw the node, then pass its buffer and the returned
    // count to the octree element manager
    //
    public int drawPass(OctreeView node) {
        int culls = node.draw(this);
        octreeElementManager.updateElements(node.getBuffer(), culls, this);
		
        return culls;
    }

    public int renderWithPerspective(OctreeView node, int width, int height, float cameraAngle, float distance, float lodDistance) {
        // Projection slot 2 is pushed and popped around the draw, so the caller's projection is
        // restored before the elements are updated.
        gfxServer.pushMatrix(2);
        setPerspective(width, height, cameraAngle, distance, lodDistance);
        int culls = node.draw(this);
        gfxServer.popMatrix(2);
        octreeElementManager.updateElements(node.getBuffer(), culls, this);

        return culls;
    }

    public int drawPassWithFactor(OctreeView node, float factor) {
        int culls = node.render(factor);
        octreeElementManager.updateElements(node.getBuffer(), culls, this);

        return culls;
    }
	
    public abstract void drawScene(int width, int height, Matrix44 camera);
    public abstract void initScene();
    public abstract void releaseScene();
    public abstract float getLodDistance();
    public abstract void prepareScene(int width, int height, Matrix44 camera);
	
    /**
     * Return the name of this object.
     * @return the object name we were given at construction.
     */
	
    // Get the name of this object, return name.
    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }
	
    public void registerGraphic(String name) {
        graphicManager.renderGroup(name, this);
    }
	

    public void registerSound(String name) {
        soundManager.renderGroup(name, this);	
    }
	

    public void getPosition(Vector3D result) {
        // The translation is read from row 3, columns 0 to 2.
        result.set(transform.getElement(3, 0), transform.getElement(3, 1), transform.getElement(3, 2));
    }
	

    public boolean isVisible(Vector3D position, float boundingRadius, float lodDistance) {
        gfxServer.pushMatrix(0);
        gfxServer.setMatrix(0, transform);
        // This uses the volume last stored by setPerspective or setFrustum. The matrix 0 push and
        // pop leaves the caller's model matrix as it was.
        gfxServer.setViewVolume(frustum[0], frustum[1], frustum[2], frustum[3], frustum[4], frustum[5]);
        tmpVector3.set(position.xComponent, position.yComponent, position.zComponent);
        boolean visible = gfxServer.isInFrustum(tmpVector3, boundingRadius, lodDistance);
        gfxServer.popMatrix(0);		
        return visible;
    }
	
    public void setPerspective(int width, int height, float cameraAngle, float distance, float lodDistance) {
        // compute height, width and FOV 
        float displayAspect = (float)width / (float)height;
        // Example: width 800, height 600, distance 2 and cameraAngle 90 give x from -1.333 to
        // 1.333, y from -1 to 1, and zNear = 1 / tan(45°) = 1. A height of 0 makes the aspect
        // infinite.
        float aspect = displayAspect * distance;
        float xMin = -aspect / 2;
        float xMax = +aspect / 2;
        float yAngle = (float)(cameraAngle / 2 * Math.PI / 180.0);
        float yMin = -distance / 2;
        float yMax = +distance / 2;
        float zNear = (float)(yMax / Math.tan(yAngle));
        float zFar = lodDistance;
        
        gfxServer.setViewVolume(xMin, xMax, yMin, yMax, zNear, zFar);
        // The volume is cached so isVisible can reinstall the last perspective or ortho volume.
        frustum[0] = xMin;
        frustum[1] = xMax;
        frustum[2] = yMin;
        frustum[3] = yMax;
        frustum[4] = zNear;
        frustum[5] = zFar;
    }
	
    public void setFrustum(float l, float r, float b, float t, float zNear, float zFar) {
        gfxServer.setOrthoViewVolume(l, r, b, t, zNear, zFar);
        frustum[0] = l;
        frustum[1] = r;
        frustum[2] = b;
        frustum[3] = t;
        frustum[4] = zNear;
        frustum[5] = zFar;
    }

    public final void onUpdate() {
        // Release previous scene
        releaseScene();
        // Reset scene graph
        sceneGraph.releaseRef();
        transform.release();
        viewMatrix.release();
        invViewMatrix.release();
        tmpVector4.release();
        tmpVector3.dispose();
    }
	
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
	
    public void project(Vector4 projPoint, Vector4 fromPoint) {
        // Transform the point to the view space of the camera.
        Vector4.multiplyMatrixVector(tmpVector4, viewMatrix, projPoint);
	
        // Decide whether to adjust the calculation.
        boolean flipCoords = (tmpVector4.getZ() > 0);
	
        { // Calculate the new from point.
            Vector4.multiplyMatrixVector(fromPoint, invViewMatrix, tmpVector4);
        }
	
        {// Divide by w, flipping x and y when needed.
            float xNew = fromPoint.getX();
            float yNew = fromPoint.getY();
            float zNew = fromPoint.getZ();
            float wNew = fromPoint.getW();
	    
            if(flipCoords) {
                xNew = -xNew;
                yNew = -yNew;
            }
	    
            // If w is zero, float division yields infinity or NaN here.
            fromPoint.setComponents(xNew / wNew, yNew / wNew, zNew / wNew, 1.0f);
        }
    }
	
    // Compute an Lod factor that can be used to scale the effective size of an 
    // object based on the distance.
    public float computeLod(Vector3D position, float baseLod, float minLod, float maxLod) {
        // Calculate the distance to the screen from scaleFactor and a 60 degree view angle.
        final float distToScreen = GameConstants.scaleFactor / 2 / (float)Math.tan(0.5235987755982988);

        // Transform the position to camera space.
        tmpVector3.set(position.xComponent, position.yComponent, position.zComponent);
        Vector3.multMatrixVector(tmpVector3, viewMatrix, tmpVector3);

	// Use the z value as the distance to the object.
        final float distToObject = Math.abs(tmpVector3.getZ());
		
        // Example: baseLod 1 with distToScreen and distToObject both 100 gives 0.5.
        final float newLod = baseLod * distToScreen / (distToScreen + distToObject);
	
	// Have we gone too far?
	if(minLod > 0 && newLod < minLod) {
	    return minLod * (distToScreen + distToObject) / distToScreen;
	}
	else if(maxLod > 0 && newLod > maxLod) {
	    return maxLod * (distToScreen + distToObject) / distToScreen;
	}
		
	// When neither bound is hit, baseLod is returned unchanged, not newLod.
	return baseLod;

    }
	
    public void renderFrame(int width, int height) {
        // A hidden renderer returns before the timer starts, so its frame records no time.
        if(!visible) {
            return;
        }
        // Time this renderer's frame.
        frameRateServer.startTimer(name);

        // prepareScene fills transform, starting from identity, as the camera. viewMatrix is then
        // its inverse.
        resetTransform();
        prepareScene(width, height, transform);
        gfxServer.setMatrix(0, transform);
        viewMatrix.setMatrix(transform);
        viewMatrix.invertSimple();

        // The scene must be begun before drawScene runs, and rendering stays true only for that
        // call, so addNode's assertion holds just while subclasses build the frame.
        boolean beginScene = sceneGraph.beginScene(viewMatrix);
        assert beginScene;
        // This is read after beginScene and kept in invViewMatrix, which project uses to map
        // view-space points back.
        gfxServer.getMatrix(2, invViewMatrix);
        rendering = true;
        drawScene(width, height, transform);
        rendering = false;
        beforeRender();
        // The wireframe flag is static, so it switches profiling for every renderer.
        if(wireframe) {
            sceneGraph.endSceneProfile(true);
        }
        else {
            sceneGraph.endScene(true);
        }
        afterRender();
        frameRateServer.stopTimer(name);
    }


    public void beforeRender() {
		
    }

    public void afterRender() {
		
    }
	
    public Matrix44 getViewMatrix() {
        return this.viewMatrix;
    }
	
    public Matrix44 getTransform() {
        return transform;
    }
	
    protected void resetTransform() {
        transform.setIdentity();
    }

    protected float getMaxDepth() {
        return this.sceneManager.getMaxPriority();
    }

    private SoundManagerModule soundManager;

    private GraphicManager graphicManager;

}
