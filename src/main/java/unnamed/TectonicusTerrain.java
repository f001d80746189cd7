/*
 * Builds the terrain when the component activates. It gets the tectonicus server, reads the
 * terrain blocks of the configured level and passes them to the server between beginTerrain and
 * endTerrain. It then sets the detail level from the graphic settings and registers itself. Each
 * onReset asks the server to build, and once that returns true the component unregisters and
 * reports finished. activate must run before onReset or deactivate, which use the server it
 * stores.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NKernelServer;
import n4java.NScriptServer;
import n4java.NTectonicusServer;

import elmeno.properties.ExProperties;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class TectonicusTerrain extends EnableableComponent {

  public TectonicusTerrain(VfsManager vfs) {
    super(vfs);
  }

  public void activate() {
    super.activate();
    SafeFileSystem services = getContext().getServices();

    NKernelServer nks = (NKernelServer) services.getNodeValue("/sys/nebula/kernel");
    NScriptServer ns = NScriptServer.cast(nks.lookup("/sys/servers/script"));
    ns.runScript("data/scripts/environment/tecto.tcl");
    tectonicusServer = NTectonicusServer.cast(nks.lookup("/sys/servers/tectonicus"));
    assert tectonicusServer != null;

    //populate collection of terrain blocks
    LevelLoader ld = new LevelLoader(getContext());
    String rf = GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR);  
    // The level directory name comes from configuration, e.g. "river" gives
    // "data/levels/river/tecto.pos".
    LevelObject[] terrain = ld.loadLevel("data/levels/" + rf + "/tecto.pos");
    
    // Only the first block's user properties may replace the two shader scripts, and they are
    // applied before beginTerrain.
    if(terrain.length > 0) {
      String fps = (String)terrain[0].userProps.get("ast_alternative_fp_shader");
      if(fps != null) {
        tectonicusServer.setFirstPatternShaderScript(fps);
      }
      String nps = (String)terrain[0].userProps.get("ast_alternative_np_shader");
      if(nps != null) {
        tectonicusServer.setNextPatternShaderScript(nps);
      }      
    }
    
    tectonicusServer.beginTerrain("/usr/terrain/");

    Matrix44 dummy = new Matrix44();
    for (int i = 0; i < terrain.length; i++) {
      //this bit here converts to the matrix layout used on the n4java layer.
      Matrix3D m = terrain[i].rotation;
      Vector3D p = terrain[i].position;
      // Rotation columns fill the first three groups of four values and the position fills the
      // last group, with 0 and 1 padding a 4x4 affine matrix.
      dummy.setValues(m.m00, m.m10, m.m20, 0, m.m01, m.m11, m.m21, 0, m.m02, m.m12, m.m22, 0, p.xComponent, p.yComponent, p.zComponent, 1);
      tectonicusServer.addTerrain(terrain[i].script, dummy);
    }
    tectonicusServer.endTerrain();
    // One matrix is reused for every block and released only after endTerrain.
    dummy.release();

    //apply the configured terrain detail level
    ConfigManager cm = (ConfigManager) services.getNodeValue("/elmeno/manager/persistant_properties");
    ExProperties gp = cm.getProperties("graphic");

    NebulaManager nebulaManager = (NebulaManager) services.getNodeValue("/elmeno/manager/nebula_manager");
    nebulaManager.setTerrainDetail(gp.getFloat("terrain_detail"));

    setRegistered(true);
  }

  public void onReset() {
    if (tectonicusServer.buildTerrain()){
      finished = true;
      setRegistered(false);
    }
  }

  public void load() {
  }

  public void unload() {
  }

  public void render(SceneRenderer renderer) {
  }

  public void deactivate() {
    tectonicusServer.releaseTerrain();
  }

  public boolean isFinished() {
    return finished;
  }

  private boolean finished;

  private NTectonicusServer tectonicusServer;
}
