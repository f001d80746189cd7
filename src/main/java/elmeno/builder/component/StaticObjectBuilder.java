/*
 * Builds a static scene object: a placed mesh, its steered force in a terrain-layer octree level,
 * an optional collision mesh, and one-shot particle effects when it is hit. onPause must run
 * before onResume and onExit, because it subscribes the event box and sets the surface type and
 * terrain layer name they read; onExit also needs onLoad to have set staticActor.
 */
package elmeno.builder.component;

import unnamed.CollideObject;
import unnamed.InstantParticleEffect;
import unnamed.LodActor;
import unnamed.ManagedScene;
import unnamed.PlacedNode;
import unnamed.SceneManager;
import unnamed.CollisionData;
import unnamed.SteeredForce;
import unnamed.TransformActor;
import unnamed.VfsManager;
import unnamed.SurfaceProperty;

import elmeno.role.ParameterManager;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class StaticObjectBuilder extends ManagedScene {

  /**
   * Shot effect scripts picked by surface type in onResume; ShipBuilder also uses
   * METAL_SHOT_PARTICLES.
   */
  public static final String DUST_SHOT_PARTICLES =
    "data/scripts/particles/dustshot.psys";
  public static final String METAL_SHOT_PARTICLES =
    "data/scripts/particles/metalshot.psys";

  /**
   * Effect arguments for onResume: VALUE_50_A, VALUE_150, VALUE_3_A and VALUE_1000 go with dust,
   * VALUE_35, VALUE_45, VALUE_3_B and VALUE_2000 with metal, and VALUE_50_B with both.
   */
  public static final float VALUE_50_A = 50.0f;
  public static final float VALUE_150 = 150.0f;
  public static final float VALUE_3_A = 3.0f;
  public static final float VALUE_1000 = 1000.0f;
  public static final float VALUE_35 = 35.0f;
  public static final float VALUE_45 = 45.0f;
  public static final float VALUE_3_B = 3.0f;
  public static final float VALUE_2000 = 2000.0f;
  public static final float VALUE_50_B = 50.0f;

  private static final String TCL_PATH = "tcl";
  private static final String MESH_PATH = "mesh_path";
  private static final String COLLIDE_N3D = "collide_n3d";
  private static final String PRE_TERRAIN = "pre_terrain";

  private PlacedNode staticActor;

  /**
   * Created with the object; every onPause subscribes it to SimpleCollisionProperty.
   */
  private PropertyEventBox eventBox = new PropertyEventBox();
  private String surfaceType;
  private String terrainLayer;

  public StaticObjectBuilder(VfsManager vfsManager,
    PropertySupplier supplier) {
    super(vfsManager, supplier);
  }

  public void onPause() {
    super.onPause();

    eventBox.subscribeTo(supplier.getProperty(simpleCollisionClass==null?(simpleCollisionClass = findClass("unnamed.SimpleCollisionProperty")):simpleCollisionClass));
    setRenderable(true);
    surfaceType = ((SurfaceProperty)supplier.getProperty(
      surfaceTypeClass==null?(surfaceTypeClass = findClass("unnamed.SurfaceProperty")):surfaceTypeClass)).getType();

    // Only the presence of PRE_TERRAIN counts, not its boolean value; the chosen name is the scene
    // manager entry onExit looks up.
    terrainLayer = hasParameter(
      PRE_TERRAIN) ? "pre_terrain_static_actors" :
        "post_terrain_static_actors";
  }

  /**
   * Events not named "simple_coll" are polled and dropped.
   */
  public void onResume() {
    super.onResume();

    // handle events
    while (eventBox.hasEvents()) {
      // fetch event
      PropertyEvent event = eventBox.pollEvent();

      // simple collision
      if (event.getName().equals("simple_coll")) {
        // fetch collision infos
        CollisionData data = (CollisionData)event.getValue();

        // define parameters
        String particles = null;
        // These defaults survive only for an unknown surface type.
        float scale = 0.0f;
        float spread_above = 0.0f;
        float spread_below = 0.0f;
        float sp = 0.0f;

        // check surface type
        if (surfaceType.equals("dust")) {
          particles = DUST_SHOT_PARTICLES;
          scale = VALUE_3_A;
          spread_above = VALUE_50_A;
          spread_below = VALUE_150;
          sp = VALUE_1000;
        } else if (surfaceType.equals("metal")) {
          particles = METAL_SHOT_PARTICLES;
          scale = VALUE_3_B;
          spread_above = VALUE_35;
          spread_below = VALUE_45;
          sp = VALUE_2000;
        } else {
          assert false : "Unknown surface type; "+surfaceType;
        }

        // add effects
        renderIfVisible(
          new InstantParticleEffect(getContext(), particles,
          scale, data.getPosition(), data.getNormal(), spread_above, spread_below, 0.25f
          ),
          data.getPosition(), VALUE_50_B,
          sp);
      }
    }
  }

  public ParameterManager.ParameterList getParameterList() {
    ParameterManager.ParameterList list =
      new ParameterManager.ParameterList() {};

    list.addString(TCL_PATH, "main tcl");
    list.addString(MESH_PATH, "nebula path to mesh");
    list.addString(COLLIDE_N3D, "n3d file for collisions");
    list.addBoolean(PRE_TERRAIN, "");

    return list;
  }

  public void onLoad() {
    // static actor
    staticActor = new PlacedNode(
      getContext(),
      supplier, getParameterString(TCL_PATH),
      getParameterString(MESH_PATH));
    addGraphicActor(staticActor);
  }

  public void onExit() {
    // steered force
    SteeredForce force = new SteeredForce(getContext(), supplier,
      staticActor.getMeshRadius(), false);
    // Looks up the layer chosen in onPause in the scene manager service, which then picks the
    // octree level from the mesh radius.
    LodActor actor = (LodActor)((SceneManager)getContext().getServices().getNodeValue("/elmeno/manager/scene_manager")).getEntry(
      terrainLayer
    );
    addOctreeElement(force, actor.selectLevel(staticActor.getMeshRadius()));
    attachRunning(staticActor, force);
  }

  public void onEnter() {
    // is there a collide-mesh ?
    if (!getParameterString(COLLIDE_N3D).toLowerCase().equals("none")) {
      // collision map
      CollideObject actor = new CollideObject(getContext(), supplier,
        "static",
        getParameterString(COLLIDE_N3D), true);
      addBehaviour(actor);
      addNamedBehaviour("static", actor);
      addBehaviour(new TransformActor(getContext(), supplier,
        "radar_target",
        getParameterString(COLLIDE_N3D),
        true));
    }
  }

  public void onEnter2() {}

  public void onUpdate() {}

  public void onTick() {}

  public void onLeave() {}

  /**
   * Same helper as ShipBuilder.findClass: a missing class becomes NoClassDefFoundError.
   */
  public static Class findClass (String forName) {
    try {
      return Class.forName(forName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Lazily cached lookups used by onPause.
   */
  public static Class simpleCollisionClass;
  public static Class surfaceTypeClass;
}
