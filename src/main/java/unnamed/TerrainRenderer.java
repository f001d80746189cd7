/*
 * Scene actor named "terrain" that owns the terrain drawing servers. initScene creates the
 * tectonicus and primitive servers, publishes the terrain server through LocationHelper and looks
 * up the space server. Each frame, prepareScene sets the perspective and drawScene attaches
 * terrain and space to the scene graph. releaseScene clears LocationHelper and releases the two
 * created servers, so initScene must run again before the next draw.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NPrimitiveServer;
import n4java.NSpaceServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

public class TerrainRenderer extends ViewedActor {
  public static final float CELL_SIZE = 160.0F;
  
  public static final float WORLD_WIDTH = 40000.0F;
  
  public static final float WORLD_DEPTH = 40000.0F;
  
  public static final float CELL_HEIGHT = 160.0F;
  
  public static final float CLIP_WIDTH = 30000.0F;
  
  public static final float CLIP_DEPTH = 30000.0F;
  
  private static final boolean DEBUG_DRAW = false;
  
  private NTectonicusServer tectonicus;
  
  private NPrimitiveServer primitive;
  
  private Vector3 position = new Vector3();
  
  private NSpaceServer space;
  
  private static final boolean assertionsDisabled = !(TerrainRenderer.cachedClass==null?(TerrainRenderer.cachedClass=loadClass("unnamed.TerrainRenderer")):TerrainRenderer.cachedClass).desiredAssertionStatus();
  
  public TerrainRenderer(VfsManager application) {
    super(application, "terrain");
  }
  
  public void initScene() {
    getGame().getServices();
    this.tectonicus = NTectonicusServer.cast(kernelServer.newNRoot("ntectonicusserver", "/sys/servers/tectonicus"));
    // With assertions enabled, a failed creation of the terrain server or a missing space server
    // stops initialization at these checks.
    if (!assertionsDisabled && this.tectonicus == null)
      throw new AssertionError(); 
    this.primitive = NPrimitiveServer.cast(kernelServer.newNRoot("nprimitiveserver", "/sys/primitive"));
    LocationHelper.setTerrain(this.tectonicus);
    this.space = NSpaceServer.cast(kernelServer.lookup("/sys/servers/space"));
    if (!assertionsDisabled && this.space == null)
      throw new AssertionError(); 
  }
  
  public void prepareScene(int width, int height, Matrix44 matrix) {
    // The perspective is rebuilt from the current width and height on every call, so a resize
    // takes effect on the next frame.
    setPerspective(width, height, 60.0F, GameConstants.scaleFactor, 
        getMaxDepth());
  }
  
  public void drawScene(int width, int height, Matrix44 matrix) {
    this.tectonicus.attachTerrain(this.sceneGraph);
    this.space.attachSpace(this.sceneGraph);
  }
  
  public float getLodDistance() {
    return 0.0F;
  }
  
  /**
   * Only the two servers created in initScene are released and nulled. The space server was
   * obtained by lookup and is left as is.
   */
  public void releaseScene() {
    // LocationHelper is cleared first, so it no longer refers to the terrain server that is
    // released next.
    LocationHelper.setTerrain(null);
    this.tectonicus.releaseRef();
    this.tectonicus = null;
    this.primitive.releaseRef();
    this.primitive = null;
  }
  
  public void beforeRender() {}
  
  public void afterRender() {}
  
  public static Class cachedClass;
  
  public static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classNotFoundException) {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    } 
  }
}
