/*
 * Sets up a gate in the scene from the supplier's GateProperty. onLoad builds a SpeedGate from the
 * border, center and seven power-up scripts, onEnter adds a named collision object and a gate
 * effect, and onExit ties a SteeredForce in the "gates" octree to the border. Collision events
 * subscribed in onPause are drained in onResume to spawn sparks, and onUpdate adds a 3D sound
 * emitter. onExit reads border and gateActor, so onLoad and onEnter must have run before it.
 */
package elmeno.builder.component;

import unnamed.CollidableObject;
import unnamed.CollideObject;
import unnamed.CollisionData;
import unnamed.SimpleCollisionProperty;
import unnamed.EnableableComponent;
import unnamed.GateModule;
import unnamed.GateProperty;
import unnamed.InstantParticleEffect;
import unnamed.ManagedScene;
import unnamed.OctreeManager;
import unnamed.SafeFileSystem;
import unnamed.SoundEmitter3D;
import unnamed.SpeedGate;
import unnamed.SteeredForce;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class GateBuilder extends ManagedScene {

    private static final String borderTclKey = "border_tcl";
    private static final String borderMeshPathKey = "border_mesh_path";
    private static final String normalCenterTclKey = "normal_center_tcl";
    private static final String powerupCenterTclKey = "powerup_center_tcl";

    private static final String puFlashmineTclKey = "pu_flashmine_tcl";
    private static final String puDamagemineTclKey = "pu_damagemine_tcl";
    private static final String puBoostTclKey = "pu_boost_tcl";
    private static final String puShieldTclKey = "pu_shield_tcl";
    private static final String puWeapon1TclKey = "pu_weapon1_tcl";
    private static final String puWeapon2TclKey = "pu_weapon2_tcl";
    private static final String puWeapon3TclKey = "pu_weapon3_tcl";

    private static final String borderCollideN3dKey = "border_collide_n3d";
    private static final String gateSoundKey = "gate_sound";

    private SafeFileSystem managers;
    private CollidableObject gateActor;
    private EnableableComponent border = null;
    /**
     * Read once in the constructor, so the supplier must already hold a GateProperty at that
     * point; onLoad reads its priority.
     */
    private GateProperty gateState;
    /**
     * Receives property events only after onPause subscribes it to the collision property, and is
     * emptied on each onResume.
     */
    private PropertyEventBox events;

    public GateBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);

        this.events = new PropertyEventBox();
        this.managers = getContext().getServices();

        this.gateState = (GateProperty) supplier.getProperty(GateProperty.class);
    }

    @Override
    public void onPause() {
        super.onPause();

        //monitor collision events
        this.events.subscribeTo(supplier.getProperty(SimpleCollisionProperty.class));

        setRenderable(true);
    }

    /**
     * Drains every queued event. Only events named "simple_coll" produce a spark at the collision
     * position and normal; all others are polled and dropped, so nothing builds up between calls.
     * The value of a "simple_coll" event is cast to CollisionData, so any other value type throws.
     */
    @Override
    public void onResume() {
        super.onResume();

        //spark effect
        while (events.hasEvents()) {
            PropertyEvent event = events.pollEvent();
            if (event.getName().equals("simple_coll")) {
                CollisionData data = (CollisionData) event.getValue();

                InstantParticleEffect spark = new InstantParticleEffect(getContext(),
                        "data/scripts/particles/metalshot.psys",3, data.getPosition(),
                        data.getNormal(), 35, 45, 0.25f);
                renderIfVisible(spark, data.getPosition(), 50, 2000);
            }
        }
    }

    /**
     * Declares thirteen string keys, all of which onLoad, onEnter and onUpdate read back.
     */
    @Override
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList params = new ParameterManager.ParameterList() {
        };
        params.addString(borderTclKey, "");
        params.addString(borderMeshPathKey, "");
        params.addString(normalCenterTclKey, "");
        params.addString(powerupCenterTclKey, "");
        params.addString(puFlashmineTclKey, "");
        params.addString(puDamagemineTclKey, "");
        params.addString(puBoostTclKey, "");
        params.addString(puShieldTclKey, "");
        params.addString(puWeapon1TclKey, "");
        params.addString(puWeapon2TclKey, "");
        params.addString(puWeapon3TclKey, "");
        params.addString(borderCollideN3dKey, "");
        params.addString(gateSoundKey, "");

        return params;
    }

    @Override
    public void onLoad() {
        // The array order is flash mine, damage mine, boost, shield, then the three weapons, and
        // SpeedGate receives them in that order.
        String[] powerups = new String[7];
        powerups[0] = getParameterString(puFlashmineTclKey);
        powerups[1] = getParameterString(puDamagemineTclKey);
        powerups[2] = getParameterString(puBoostTclKey);
        powerups[3] = getParameterString(puShieldTclKey);
        powerups[4] = getParameterString(puWeapon1TclKey);
        powerups[5] = getParameterString(puWeapon2TclKey);
        powerups[6] = getParameterString(puWeapon3TclKey);
        String centerTclFile;
        GateProperty state = gateState;
        // A priority of -1 picks the normal center script; any other value, for example 0 or 3,
        // picks the power-up center script.
        if( state.getPriority() == -1)
            centerTclFile = getParameterString(normalCenterTclKey);
        else
            centerTclFile = getParameterString(powerupCenterTclKey);

        this.border = new SpeedGate(getContext(), supplier, getParameterString(borderTclKey),
                getParameterString(borderMeshPathKey), centerTclFile, powerups);

        addGraphicActor(border);
    }

    @Override
    public void onEnter() {
        // The same collision object is added both as a plain behaviour and under the name "gate";
        // onExit later reads its radius.
        this.gateActor = new CollideObject(getContext(), supplier, "gate",
                getParameterString(borderCollideN3dKey), true);
        addBehaviour(gateActor);
        addNamedBehaviour("gate", gateActor);

        GateModule spark = new GateModule(getContext(), supplier, "gate_effect",
                "data/meshes/environment/gatecross.n3d");
        addBehaviour(spark);
    }

    @Override
    public void onExit() {
        // The force is sized by the collision object's radius, placed in the "gates" octree, and
        // then attached to the border through attachRunning.
        SteeredForce steeredForce = new SteeredForce(getContext(), supplier,
                this.gateActor.getRadius(), true);
        addOctreeElement(steeredForce, "gates");
        attachRunning(border, steeredForce);

        // The octree manager is looked up as a service node by path and cast directly. Its "gates"
        // entry is the octree the steering force was just added to, and that octree's subdivision
        // count is then set.
        OctreeManager manager = (OctreeManager)this.managers.getNodeValue("/elmeno/manager/octree_manager");
        manager.get("gates").getOctree().setSubdivNum(4);

    }

    @Override
    public void onEnter2() {

    }

    @Override
    public void onUpdate() {
        // The emitter is added as a sound actor and also registered as a pending sound under the
        // name "sound".
        SoundEmitter3D sound = new SoundEmitter3D(getContext(), supplier, getParameterString(gateSoundKey));
        addSoundActor(sound);
        addPendingSound("sound", sound);
    }

    @Override
    public void onTick() {

    }

    @Override
    public void onLeave() {

    }
}
