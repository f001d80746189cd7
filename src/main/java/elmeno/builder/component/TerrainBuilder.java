/*
 * Loads the level terrain and its collision models, and spawns impact particles where shots hit
 * the terrain. onLoad creates the terrain graphic. onEnter reads the level's object placement
 * file, registers a component binder under the name "terrain" and adds a collision model for each
 * object whose collision file exists; it also picks dust or metal impacts from the level data.
 * onPause subscribes to simple collision events, and onResume drains them, spawning one particle
 * effect per collision. isReady reports readiness only once the terrain node exists and says it
 * has finished.
 */
package elmeno.builder.component;

import unnamed.LevelObject;
import unnamed.VfsManager;
import unnamed.ComponentBinder;
import unnamed.InstantParticleEffect;
import unnamed.CollisionData;
import unnamed.ConfigKeys;
import unnamed.ManagedScene;
import unnamed.LevelLoader;
import unnamed.DataArchive;
import unnamed.TectonicusTerrain;
import unnamed.ModelNode;
import unnamed.GameConfig;
import unnamed.SimpleCollisionProperty;

import elmeno.role.ParameterManager;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class TerrainBuilder extends ManagedScene {
    private PropertyEventBox events = new PropertyEventBox();
    private TectonicusTerrain terrainNode;
    /**
     * Set in onEnter from the level data; while false, the dust effect is used.
     */
    private boolean useMetalShot;
    
    public TerrainBuilder(VfsManager manager, PropertySupplier supplier) {
        super(manager, supplier);
    }

    public void onPause() {
        super.onPause();

        // Events queued from here on are consumed in the next onResume.
        events.subscribeTo(supplier.getProperty(SimpleCollisionProperty.class));
        setRenderable(true);
    }

    public void onResume() {
        super.onResume();
        while (events.hasEvents()) {
            PropertyEvent event = events.pollEvent();
            // Events with other names are discarded without effect.
            if (event.getName().equals("simple_coll")) {
                CollisionData coll = (CollisionData)event.getValue();
                if (!useMetalShot) {
                    String dustPartFile;
                    dustPartFile = "data/scripts/particles/dustshot.psys";
                    float duration = 3.0f;
                    float fireHeight = 0.25f;
                    float fireAngle = 50.0f;
                    InstantParticleEffect effect = new
                        InstantParticleEffect(getContext(), dustPartFile,
                                              duration, coll.getPosition(),
                                              coll.getNormal(), fireAngle,
                                              150.0f,
                                              fireHeight);

                    renderIfVisible(effect, coll.getPosition(), 50.0f, 1000.0f);
                } else {
                    // Metal hits use a narrower angle (35 against 50), a smaller seventh argument
                    // (45 against 150) and a larger last range argument to renderIfVisible (2000
                    // against 1000) than dust hits.
                    String colPartFile = "data/scripts/particles/metalshot.psys";
                    float duration = 3.0f;
                    float fireHeight = 0.25f;
                    float fireAngle = 35.0f;
                    InstantParticleEffect effect = new
                        InstantParticleEffect(getContext(), colPartFile,
                                              duration, coll.getPosition(),
                                              coll.getNormal(), fireAngle,
                                              45.0f,  
                                              fireHeight);

                    renderIfVisible(effect, coll.getPosition(), 50.0f, 2000.0f);
                }
            }
        }
    }

    /**
     * False before onLoad has created the terrain node, then follows the node's own finished flag.
     */
    public boolean isReady() {
        if (terrainNode == null) {
            return false;
        } else {
            return terrainNode.isFinished();
        }
    }

    public ParameterManager.ParameterList getParameterList() {
        return new ParameterManager.ParameterList() {
        };
    }

    public void onEnter2() {
    }

     public void onLoad() {
        terrainNode = new TectonicusTerrain(getContext());
        addGraphicActor(terrainNode);
     }

     public void onEnter() {
        ComponentBinder binder = new ComponentBinder(getContext(), supplier);
        addBehaviour(binder);
        addNamedBehaviour("terrain", binder);

        LevelLoader loader = new LevelLoader(getContext());
        String levelDirectory = GameConfig.getString(
            ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR);
        // With a configured directory "moon", the placement file is "data/levels/moon/tecto.pos".
        String posUrl = "data/levels/" + levelDirectory + "/tecto.pos";
        LevelObject[] levelObjects = loader.loadLevel(posUrl);
        int numObjects = levelObjects.length;
        for (int i = 0; i < numObjects; ++i) {
            Matrix3D transform = levelObjects[i].rotation;
            Vector3D position = levelObjects[i].position;
            
            // Read from the first level object on every pass; when that property is absent,
            // useMetalShot keeps its previous value.
            String shotType = (String)levelObjects[0].userProps.get("ast_interact_type");
            if(shotType != null) {
                useMetalShot = shotType.equals("metal");
            }
            
            // Each object's collision model lives at its script path plus "/coll.n3d"; objects
            // without that file get no collision node.
            String collUrl = levelObjects[i].script + "/coll.n3d";
            if (DataArchive.fileExists(getContext(), collUrl)) {
                ModelNode node = new ModelNode(getContext(), position, transform,
                                          "radar_target", collUrl);
                addBehaviour(node);
            }
        }
     }

     public void onExit() {
     }

     public void onLeave() {
     }

     public void onUpdate() {
     }

     public void onTick() {
     }
}
