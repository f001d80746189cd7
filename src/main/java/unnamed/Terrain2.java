/*
 * ViewedActor named terrain_mask that renders an octree view called "terrain". initScene finds the
 * octree manager, adds the view to it and creates a render state. prepareScene sets a 60-degree
 * perspective whose last argument is getMaxDepth, drawScene renders the view with the same angle
 * and scale, and releaseScene removes the view and disposes the state. beforeRender pushes a fixed
 * sequence of render-state values to the graphics server.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NRState;

// Viewed actor based terrain object.
public class Terrain2 extends ViewedActor {
    private OctreeManager octreeManager;
    protected OctreeView terrainNode;
    private NRState renderState;
		
    public Terrain2(VfsManager context) {
        super(context, TERRAIN_NAME);
    }
	
    public void renderFrame(int width, int height) {
        super.renderFrame(width, height);
    }
	
    /**
     * Returning 0 means this renderer never raises SceneManager's maximum, since that check is
     * strict.
     */
    public float getLodDistance() {
        return 0;
    }
	
	
    public void initScene() {
        octreeManager = (OctreeManager)getGame().getServices().getNodeValue("/elmeno/manager/octree_manager");
        terrainNode = new OctreeView(getGame(), "terrain");
        octreeManager.add(terrainNode);
        renderState = new NRState();
    }
	
    public void prepareScene(int width, int height, Matrix44 camera) {
        setPerspective(width, height, ANGLE_Y, GameConstants.scaleFactor, getMaxDepth());
    }
	
    public void drawScene(int width, int height, Matrix44 camera) {
        renderWithPerspective(terrainNode, width, height, ANGLE_Y, GameConstants.scaleFactor, 0);
    }
	
    public void releaseScene() {
        // Removed by the same name given to the OctreeView in initScene.
        octreeManager.remove("terrain");
        if(renderState != null) {
            renderState.dispose();
        }
    }
	
    public void beforeRender() {
        // One NRState is reused: each setInt is followed by its own setState, so every value is
        // sent before the next one overwrites the state.
        renderState.setInt(34, 1);
        gfxServer.setState(renderState);
        renderState.setInt(38, 21);
        gfxServer.setState(renderState);
        renderState.setInt(39, 1);
        gfxServer.setState(renderState);
        renderState.setInt(40, -1);
        gfxServer.setState(renderState);
	
        renderState.setInt(36, 50);
        gfxServer.setState(renderState);

        renderState.setInt(35, 50);
        gfxServer.setState(renderState);

        renderState.setInt(37, 52);
        gfxServer.setState(renderState);
    }

    public void afterRender() {

    }

    private static final float ANGLE_Y = 60;

    private static final String TERRAIN_NAME = "terrain_mask";

}
