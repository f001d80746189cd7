/*
 * Builds a weapon: its mesh, HUD element and force node, plus a ProjectileBuilder for each
 * projectile it launches. onPause caches the projectile parameters, the ammo producer role and the
 * muzzle body, and subscribes to projectile-state events. On the next onResume, the inherited
 * handling turns launch events into projectile builders through createActorBuilder and calls
 * onActorLaunched, which spawns a muzzle particle effect; this class's own queue then plays the
 * weapon sound for each pre-launch event. onLoad and onExit go through runOrDefer, and onExit uses
 * the mesh actor that onLoad creates.
 */
package elmeno.builder.component;

import unnamed.WeaponHudComponent;
import unnamed.VfsManager;
import unnamed.Service;
import unnamed.GameConstants;
import unnamed.ManagedState;
import unnamed.MeshActor;
import unnamed.RigidBodyResetProperty;
import unnamed.InstantParticleEffect;
import unnamed.ProjectileActor;
import unnamed.PhysicalBody;
import unnamed.AmmoProducerHolder;
import unnamed.BuilderManager;
import unnamed.GuardedInputAction;
import unnamed.SteeredForce;
import unnamed.ProjectileState;

import elmeno.builder.application.ProjectileBuilder;
import elmeno.role.ParameterManager;
import elmeno.role.Property;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.role.Role;
import elmeno.role.application.SubActor;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class WeaponBuilder extends SubActorBuilder {
    private boolean active = false;
    private PropertyEventBox events = new PropertyEventBox();
    private BuilderManager builderManager;
    private String projectileTcl;
    private String projectileMeshPath;
    private String projectileCollideN3d;
    private Role projectileRole;
    private MeshActor mainActor;
    private PhysicalBody muzzle;

    /**
     * Static scratch objects, shared by every WeaponBuilder instance and overwritten on each
     * launch effect.
     */
    private static Vector3D tmpVector = new Vector3D();
    private static Matrix3D tmpMatrix = new Matrix3D();
    private static final String BLASTER_TYPE = "blaster";
    private static final String LASER_TYPE = "laser";
    private static final String BIG_BORE_TYPE = "big_bore";
    private static final String SMALL_BORE_TYPE = "small_bore";
    private static final String TCL_KEY = "tcl";
    private static final String MESH_PATH_KEY = "mesh_path";
    private static final String WEAPON_TYPE_KEY = "weapon_type";
    private static final String NAME_KEY = "name";
    private static final String PROJECTILE_TCL_KEY = "projectile_tcl";
    private static final String PROJECTILE_MESH_PATH_KEY =
        "projectile_mesh_path";
    private static final String PROJECTILE_COLLIDE_N3D_KEY =
        "projectile_collide_n3d";
    private static final String PROJECTILE_SOUND_KEY =
        "projectile_sound";
    private static final String WEAPON_SOUND_KEY =
        "weapon_sound";
    private static final String PARTICLE_SHOT_KEY =
        "particle_shot";

    public WeaponBuilder(VfsManager node, PropertySupplier supplier) {
        super(node, supplier);
        builderManager = (BuilderManager)getContext().getServices().getNodeValue(
            "/elmeno/manager/builder_manager");
    }

    /**
     * Takes the projectile settings cached by onPause; the projectile sound is read from the
     * parameters at call time.
     */
    public ManagedState createActorBuilder(SubActor subActor) {
        return new ProjectileBuilder(getContext(), (ProjectileActor)subActor,
                                     supplier, projectileTcl,
                                     projectileMeshPath,
                                     projectileCollideN3d,
                                     projectileRole,
                                     getParameterString(PROJECTILE_SOUND_KEY));
    }

    public void onResume() {
        // The superclass handles launch and kill events before the pre-launch events below are
        // drained.
        super.onResume();
        while (events.hasEvents()) {
            PropertyEvent event = events.pollEvent();
            // Pre-launch events are consumed even when the supplier is not alive, but they make no
            // sound then.
            if (supplier.isAlive() &&
                event.getName().equals("projectile_pre_launch")) {
                playSound(getParameterString(WEAPON_SOUND_KEY));
            }
        }
    }

    public void onEnter2() {
        if (supplier.isAlive()) {
            addGuiElement(new WeaponHudComponent(getContext(), supplier,
                                         getParameterString(NAME_KEY)));

        }
    }

    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList parms = new ParameterManager.ParameterList() {
        };
        parms.addString(TCL_KEY, "main tcl");
        parms.addString(MESH_PATH_KEY, "nebula path to mesh");
        // The allowed weapon types appear only in the description text; nothing here checks the
        // value.
        parms.addString(WEAPON_TYPE_KEY,
                           "weapon_type, can be " +
                           BLASTER_TYPE + "," + LASER_TYPE + "," +
                           BIG_BORE_TYPE + "," +
                           SMALL_BORE_TYPE);
        parms.addString(NAME_KEY,
                           "weapon name");
        parms.addString(PROJECTILE_TCL_KEY,
                           "projectile tcl");
        parms.addString(PROJECTILE_MESH_PATH_KEY,
                           "projectile mesh path");
        parms.addString(PROJECTILE_COLLIDE_N3D_KEY,
                           "projectile collide n3d");
        parms.addString(WEAPON_SOUND_KEY,
                           "weapon sound");

        parms.addString(PROJECTILE_SOUND_KEY,
                           "projectile sound");


        // Names the particle system file used for the muzzle effect in onActorLaunched.
        parms.addString(PARTICLE_SHOT_KEY, "");

        return parms;
    }

    public void onPause() {
        super.onPause();
        projectileTcl = getParameterString(PROJECTILE_TCL_KEY);
        projectileMeshPath = getParameterString(PROJECTILE_MESH_PATH_KEY);
        projectileCollideN3d = getParameterString(PROJECTILE_COLLIDE_N3D_KEY);
        AmmoProducerHolder holder = (AmmoProducerHolder)supplier.getProperty(
            AmmoProducerHolder.class);
        // Stored for createActorBuilder, which hands it to each ProjectileBuilder.
        projectileRole = holder.getAmmoProducer();
        Property weapProperty = supplier.getProperty(ProjectileState.class);
        events.subscribeTo(weapProperty);

        RigidBodyResetProperty rbProperty = (RigidBodyResetProperty)supplier.
            getProperty(RigidBodyResetProperty.class);
        // The muzzle body whose parent supplies the transform and position for launch effects.
        muzzle = rbProperty.getPrimary();
    }

    public void onLoad() {
        runOrDefer(new Service() {
            public void run() {
                mainActor = new GuardedInputAction(getContext(),
                    supplier, getParameterString(TCL_KEY),
                    getParameterString(MESH_PATH_KEY));
                addGraphicActor(mainActor);

                // Only a live supplier's mesh is also added to the "outside" pending graphics.
                if (supplier.isAlive()) {
                    addPendingGraphic("outside", mainActor);
                }
            }
        });
    }

    public void onExit() {
        runOrDefer(new Service() {
            public void run() {
                SteeredForce forceNode = new
                    SteeredForce(getContext(),
                                 supplier,
                                 mainActor.getMeshRadius(),
                                 false);
                // Placed in the "actors" octree and sized by the mesh radius of the actor created
                // in onLoad.
                addOctreeElement(forceNode, "actors");
                attachRunning(mainActor, forceNode);
            }
        });
    }

    public void onEnter() {
    }

    public void onUpdate() {
    }

    public void onLeave() {
    }

    public void onTick() {
    }

    /**
     * Spawns a particle effect near the muzzle after a projectile builder has been added, only for
     * a live supplier.
     */
    protected void onActorLaunched() {
        if (supplier.isAlive()) {
            PhysicalBody physActor = muzzle.getParent();
            // Without a parent body there is no frame to place the effect in, so nothing is shown.
            if (physActor == null) {
                return;
            }

            Vector3D force = new Vector3D();

            physActor.setBodyTransform(tmpMatrix);
            tmpMatrix.getColumn2(force);
            // The effect direction is the negated third column of the transform matrix.
            force.negate();

            Vector3D point = new Vector3D();
            muzzle.applyForce(point);
            // The point is flattened onto the local x-y plane before its length is checked.
            point.zComponent = 0.0f;

            float maxLength = GameConstants.scaleFactor;
            // scaledLength is 4/3 of scaleFactor, so maxRadius works out to 5/3 of it: with a
            // scaleFactor of 3, the sides are 3 and 4 and maxRadius is 5.
            float scaledLength = maxLength * 4 / 3.0f;

            float maxRadius = (float)Math.sqrt(maxLength * maxLength +
                                               scaledLength * scaledLength);

            // A point closer than maxRadius is pushed out along its direction to exactly
            // maxRadius; for example, (0.3, 0.4) with maxRadius 5 becomes (3, 4). Points farther
            // out stay as they are.
            if (point.length() < maxRadius) {
                point.normalize();
                point.scale(maxRadius);
            }

            physActor.setBodyTransform(tmpMatrix);
            // Rotates the local point into world orientation before the actor's position offset is
            // added.
            point.transform(tmpMatrix, point);
            physActor.getPosition(tmpVector);
            point.add(tmpVector); // offset by the actor's world position

            String partFile = getParameterString(PARTICLE_SHOT_KEY);
            float duration = 5.0f;
            float fireHeight = 5.0f;
            Vector3D position = point;
            InstantParticleEffect effect = new InstantParticleEffect(getContext(), partFile,
                duration, position, force, fireHeight, 0, -1);

            renderIfVisible(effect, point, 30.0f, 1000.0f);
        }
    }
}
