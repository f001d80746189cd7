/*
 * Builds the graphics, sounds, behaviours and GUI of a ship from its property supplier and string
 * parameters, then turns property events into effects. Most hooks queue their work through
 * runOrDefer. That queued work fills the actor and emitter fields that later hooks and the event
 * handling read, and onExit expects mainActor to be set by then. onPause must run before onResume,
 * because it creates the event box, the two volume functions and the ship body that onResume uses.
 * Many effects are added only when supplier.isAlive() is true, and the code that uses them repeats
 * that check.
 */
package elmeno.builder.component;

import unnamed.CameraViewManager;
import unnamed.CollisionData;
import unnamed.ConfigKeys;
import unnamed.DiscreteFunction;
import unnamed.DustEnvironment;
import unnamed.EnableableComponent;
import unnamed.ExplosionEffect2;
import unnamed.FlashScreen;
import unnamed.GameConfig;
import unnamed.GateCrosser;
import unnamed.InstantParticleEffect;
import unnamed.MeshActor;
import unnamed.PhysicalBody;
import unnamed.PlacedNode;
import unnamed.ParticleEntity;
import unnamed.RaceHud;
import unnamed.RaceSoundHandler;
import unnamed.RaceVisibilityWatcher;
import unnamed.RadarController;
import unnamed.ReactorEffect;
import unnamed.ReflectionMapNode;
import unnamed.SceneObject;
import unnamed.ShieldedActor;
import unnamed.Service;
import unnamed.SoundProperty;
import unnamed.SpinningModel;
import unnamed.SteeredForce;
import unnamed.TrackingProjectile;
import unnamed.UnitScale;
import unnamed.VfsManager;
import unnamed.Behaviour;
import unnamed.RigidBodyResetProperty;

import elmeno.role.ParameterManager;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

public class ShipBuilder extends Sound3DBuilder {

  /**
   * Particle system scripts for the four collision emitters built in onLoad; the INSIDE_* scripts
   * are loaded only for an alive supplier.
   */
  public static final String INSIDE_DUST_PARTICLES =
    "data/scripts/particles/insidedust.psys";

  public static final String INSIDE_METAL_PARTICLES =
    "data/scripts/particles/insidemetal.psys";

  public static final String OUTSIDE_DUST_PARTICLES =
    "data/scripts/particles/outsidedust.psys";

  public static final String OUTSIDE_METAL_PARTICLES =
    "data/scripts/particles/outsidemetal.psys";

  /**
   * Fixed constructor arguments for the SpinningModel and TrackingProjectile emitters in onLoad;
   * the calls take constants from more than one group, so find every use before changing a value.
   */
  private static final float ZERO_A = 0.0f;
  private static final float VALUE_200_A = 200.0f;
  private static final float VALUE_100_A = 100.0f;
  private static final float VALUE_200_B = 200.0f;
  private static final float VALUE_0_1_A = 0.1f;

  private static final float ZERO_B = 0.0f;
  private static final float VALUE_50 = 50.0f;
  private static final float ZERO_C = 0.0f;
  private static final float VALUE_100_B = 100.0f;
  private static final float VALUE_0_1_B = 0.1f;

  private static final float VALUE_0_1_C = 0.1f;
  private static final float VALUE_1000_A = 1000.0f;

  private static final float ZERO_D = 0.0f;
  private static final float VALUE_100_C = 100.0f;
  private static final float VALUE_150_A = 150.0f;
  private static final float VALUE_0_1_D = 0.1f;
  private static final float VALUE_800 = 800.0f;

  private static final float ZERO_E = 0.0f;
  private static final float VALUE_100_D = 100.0f;
  private static final float VALUE_150_B = 150.0f;
  private static final float VALUE_0_1_E = 0.1f;
  private static final float VALUE_1000_B = 1000.0f;
  private static final float VALUE_2000 = 2000.0f;

  /**
   * VALUE_0_3 is the impact speed at which clampSpeedRatio reaches its cap of 1.
   */
  private static final float VALUE_0_3 = 0.3f;
  private static final float VALUE_3 = 3.0f;

  /**
   * Parameter keys, declared with their types in getParameterList and read back through
   * getParameterString, getParameterInt and getParameterFloat.
   */
  private static final String TCL_PATH = "tcl";
  private static final String SHIELD_TCL = "shield_tcl";
  private static final String MAIN_NODE = "main_node";
  private static final String COLLIDE_N3D = "collide_n3d";
  private static final String REACTOR_NB = "reactor_nb";
  private static final String REACTOR_SCRIPT = "reactor_script";
  private static final String WIND_SOUND = "wind_sound";
  private static final String MAX_SPEED = "max_speed";
  private static final String WIND_PITCH_AT_STOP = "wind_pitch_at_stop";
  private static final String WIND_PITCH_AT_MAX_SPEED = "wind_pitch_at_max_speed";
  private static final String WIND_VOLUME_DFF = "wind_volume_dff";
  private static final String COLLISION_OBJECT_SOUND1 = "collision_object_sound1";
  private static final String COLLISION_OBJECT_SOUND2 = "collision_object_sound2";
  private static final String COLLISION_GROUND_SOUND1 = "collision_ground_sound1";
  private static final String COLLISION_GROUND_SOUND2 = "collision_ground_sound2";
  private static final String COLLISION_WEAPON_SOUND1 = "collision_weapon_sound1";
  private static final String COLLISION_WEAPON_SOUND2 = "collision_weapon_sound2";
  private static final String EXPLOSION_SOUND = "explosion_sound";
  private static final String COLLISION_SOUND1_VOLUME_DFF = "collision_sound1_volume_dff";
  private static final String COLLISION_SOUND2_VOLUME_DFF = "collision_sound2_volume_dff";
  /**
   * Set by the services queued in onLoad and onEnter and null until those have run; shieldActor
   * and ghostActor stay null when their creation conditions are false.
   */
  private EnableableComponent mainActor;
  private EnableableComponent shieldActor;
  private EnableableComponent ghostActor;
  private EnableableComponent auxActor;
  private Behaviour gateActor;
  private ParticleEntity particleHost;
  private PropertyEventBox eventBox;
  /**
   * Map impact speed to the volume of the first and second collision sound; both are rebuilt on
   * every onPause.
   */
  private DiscreteFunction collisionSound1Volume;
  private DiscreteFunction collisionSound2Volume;
  private FlashScreen flashServer;
  /**
   * Collision emitters filled in onLoad; dustParticles and metalOutsideParticles exist only for an
   * alive supplier, which is why onResume checks isAlive before emitting through them.
   */
  private SceneObject dustParticles;
  private SceneObject metalOutsideParticles;
  private SceneObject dustOutsideParticles;
  private SceneObject metalParticles;
  /**
   * Primary body of the supplier's RigidBodyResetProperty, read for the explosion position.
   */
  private PhysicalBody shipBody;
  /**
   * Static, so every ShipBuilder shares this one vector; onResume writes the ship position into it
   * and hands it straight to renderIfVisible.
   */
  private static Vector3D scratchVector = new Vector3D();

  public ShipBuilder(VfsManager vfsManager, PropertySupplier supplier) {
    super(vfsManager, supplier);
  }


  public void onPause() {
    super.onPause();

    // A fresh box on each call, subscribed to the damage model and race properties, whose events
    // onResume drains; each class lookup is cached in a static field after its first findClass.
    eventBox = new PropertyEventBox();
    eventBox.subscribeTo(supplier.getProperty(collisionDataClass==null ? (collisionDataClass = findClass("unnamed.DamageModel")) : collisionDataClass));
    eventBox.subscribeTo(supplier.getProperty(eventSourceClass==null ? (eventSourceClass = findClass("unnamed.RaceProperties")) : eventSourceClass));
    // Curve names come from the parameters, with 0 and 1 passed as the last two arguments; values
    // sampled from these become sound volumes.
    collisionSound1Volume = new DiscreteFunction(getContext(),
      getParameterString(COLLISION_SOUND1_VOLUME_DFF), 0.0f, 1.0f);
    collisionSound2Volume = new DiscreteFunction(getContext(),
      getParameterString(COLLISION_SOUND2_VOLUME_DFF), 0.0f, 1.0f);
    flashServer = (FlashScreen)getContext().getServices().
      getNodeValue("/sys/server/flash");
    // Fetched here and kept, so later explosions use the body current at the last onPause.
    shipBody = ((RigidBodyResetProperty)supplier.getProperty(
      resetPropertyClass==null ? (resetPropertyClass = findClass("unnamed.RigidBodyResetProperty")) : resetPropertyClass)).
      getPrimary();
  }


  /**
   * Drains every queued event in one call; events not named collision, destroyed or shield are
   * polled and dropped.
   */
  public void onResume() {
    super.onResume();

    // handle events
    while (eventBox.hasEvents()) {
      PropertyEvent event = eventBox.pollEvent();
      // collisions
      if (event.getName().equals("collision")) {
        // get collision data
        CollisionData data = (CollisionData)event.getValue();

        // These hold parameter keys, not sound names; both stay null for an unlisted collision
        // type, which skips the sound block below.
        String volumeDFF1 = null;
        String volumeDFF2 = null;

        if (data.getCollisionType().equals("coll_ship_object")) {
          volumeDFF1 = COLLISION_OBJECT_SOUND1;
          volumeDFF2 = COLLISION_OBJECT_SOUND2;

          SceneObject particle1 = null;
          SceneObject particle2 = null;

          if (data.getSurfaceType().equals("dust")) {
            particle1 = dustOutsideParticles;
            particle2 = dustParticles;
          } else if (data.getSurfaceType().equals("metal")) {
            particle1 = metalParticles;
            particle2 = metalOutsideParticles;
          } else {
            assert false : "Unknown surface type: "+data.getSurfaceType();
          }

          // Emission strength is clampSpeedRatio of the impact speed, e.g. 0.15 gives 0.5 and
          // anything from 0.3 up gives 1.
          particle1.emit(data.getPosition(), data.getNormal(), clampSpeedRatio(data.getImpactSpeed()));

          // particle2 is always one of the emitters built only for an alive supplier, so this
          // check keeps an unbuilt emitter from being used.
          if (supplier.isAlive()) {
            particle2.emit(data.getPosition(), data.getNormal(), clampSpeedRatio(data.getImpactSpeed()));
          }
        } else if (data.getCollisionType().equals("coll_ship_ground")) {
          volumeDFF1 = COLLISION_GROUND_SOUND1;
          volumeDFF2 = COLLISION_GROUND_SOUND2;

          // Ground hits always use the dust emitters, whatever the surface.
          dustOutsideParticles.emit(data.getPosition(), data.getNormal(), clampSpeedRatio(data.getImpactSpeed()));

          if (supplier.isAlive()) {
            dustParticles.emit(data.getPosition(), data.getNormal(), clampSpeedRatio(data.getImpactSpeed()));
          }
        } else if (data.getCollisionType().equals("coll_ship_weapon")) {
          volumeDFF1 = COLLISION_WEAPON_SOUND1;
          volumeDFF2 = COLLISION_WEAPON_SOUND2;

          // Weapon hits spawn a one-shot effect from StaticObjectBuilder's metal shot script at
          // the impact point and normal.
          renderIfVisible(new InstantParticleEffect(getContext(),
            StaticObjectBuilder.METAL_SHOT_PARTICLES, 3.0f, data.getPosition(), data.getNormal(), 35.0f, 45.0f, 0.25f), data.getPosition(),
            50.0f, 2000.0f);

          if (supplier.isAlive()) {
            metalOutsideParticles.
              emit(data.getPosition(), data.getNormal(), clampSpeedRatio(data.getImpactSpeed()));
          }
        }

        // add sound
        if (volumeDFF1 != null && volumeDFF2 != null) {
          // Each sound plays at the collision point at the volume its function returns for the
          // impact speed, so stronger hits can sound louder.
          playSoundAtVolume(getParameterString(volumeDFF1), data.getPosition(),
            collisionSound1Volume.sample(data.getImpactSpeed()));
          playSoundAtVolume(getParameterString(volumeDFF2), data.getPosition(),
            collisionSound2Volume.sample(data.getImpactSpeed()));
        }
      // explode on self destruction
      } else if (event.getName().equals("destroyed")) {
        // Only a true value plays the explosion; false is ignored.
        if ((Boolean)event.getValue()) {
          playSound(getParameterString(EXPLOSION_SOUND));

          ExplosionEffect2 effect = new ExplosionEffect2(getContext(), supplier);

          // The position is read at event time into the shared scratch vector.
          shipBody.getPosition(scratchVector);
          renderIfVisible(effect, scratchVector, 200.0f, 5000.0f);
        }
      // enable and disable the shield
      } else if (event.getName().equals("shield")) {
        // shieldActor is null when the supplier has no ShieldProperty or the shield service has
        // not run, and shield events are then ignored.
        if (shieldActor != null) {
          shieldActor.setEnabled((Boolean)event.getValue());
        }
      }
    }
  }

  /**
   * Returns a new list on each call naming every key this builder reads, with its type; REACTOR_NB
   * is the only int, MAX_SPEED and the two wind pitches are floats, the rest strings.
   */
  public ParameterManager.ParameterList getParameterList() {
    ParameterManager.ParameterList list =
      new ParameterManager.ParameterList() {};

    list.addString(TCL_PATH, "main tcl");
    list.addString(SHIELD_TCL, "shield tcl");
    list.addString(MAIN_NODE, "nebula path to mesh");
    list.addString(COLLIDE_N3D, "n3d file for collisions");
    list.addString(REACTOR_SCRIPT, "reactor_script");
    list.addInt(REACTOR_NB, "reactor number");
    list.addString(WIND_SOUND, "music_sound");
    list.addFloat(MAX_SPEED, "max speed");
    list.addFloat(WIND_PITCH_AT_STOP, "wind pitch at stop");
    list.addFloat(WIND_PITCH_AT_MAX_SPEED, "wind pitch at max speed");
    list.addString(WIND_VOLUME_DFF, "wind volume dff");
    list.addString(COLLISION_OBJECT_SOUND1, "");
    list.addString(COLLISION_OBJECT_SOUND2, "");
    list.addString(COLLISION_GROUND_SOUND1, "");
    list.addString(COLLISION_GROUND_SOUND2, "");
    list.addString(COLLISION_WEAPON_SOUND1, "");
    list.addString(COLLISION_WEAPON_SOUND2, "");
    list.addString(EXPLOSION_SOUND, "");
    list.addString(COLLISION_SOUND1_VOLUME_DFF, "");
    list.addString(COLLISION_SOUND2_VOLUME_DFF, "");

    return list;
  }


  /**
   * Each visual group is queued separately through runOrDefer; the dust environment is the one
   * piece built directly, and only for an alive supplier.
   */
  public void onLoad() {
    // main
    runOrDefer(new Service() {
      public void run() {
        // create main actor
        mainActor = new ReflectionMapNode(getContext(), supplier, getParameterString(TCL_PATH),
          getParameterString(MAIN_NODE)+"/mesh", getParameterString(MAIN_NODE)+"/tex");
        addGraphicActor(mainActor);

        // takes care of visiblity
        if (supplier.isAlive()) {
          // Only an alive supplier's actor is added under "outside"; others get the actor without
          // that entry.
          addPendingGraphic("outside", mainActor);
        }

        // create ghost
        if (
          GameConfig.getBoolean(
            ConfigKeys.P_SHOW_GHOST_BOOL) && !supplier.isRunning()
        ) {
          // The ghost follows the supplier through NetworkRigidBodyEncapsulator; onExit tests the
          // same config flag and running state before reading ghostActor.
          ghostActor = new PlacedNode(getContext(),
            new NetworkRigidBodyEncapsulator(supplier),
            "data/scripts/ships/ghost.tcl",
            "ghost/mesh");
          addGraphicActor(ghostActor);
        }
      }
    });

    // shield
    runOrDefer(new Service() {
      public void run() {
        // shield
        if (supplier.hasProperty(shieldedPropertyClass==null?(shieldedPropertyClass = findClass("unnamed.ShieldProperty")):shieldedPropertyClass)) {
          shieldActor = new ShieldedActor(getContext(), supplier, getParameterString(SHIELD_TCL), null);
          addGraphicActor(shieldActor);

          // takes care if visiblity
          if (supplier.isAlive()) {
            addPendingGraphic("outside", shieldActor);
          }
        }
      }
    });

    // visual effects
    runOrDefer(new Service() {
      public void run() {
        // reactors
        particleHost = new ReactorEffect(getContext(), supplier, getParameterString(REACTOR_SCRIPT),
          getParameterInt(REACTOR_NB));
        addGraphicActor(particleHost);
        addGraphicEntry("particles", particleHost);

        // takes care of visiblity
        if (supplier.isAlive()) {
          addPendingGraphic("outside", particleHost);
        }
      }
    });

    // environment
    if (supplier.isAlive()) {
      // local environment
      DustEnvironment env = new DustEnvironment(getContext(), supplier);
      addGraphicActor(env);
      addPendingGraphic("inside", env);
      addGraphicEntry("dust", env);
    }

    // particles
    if (supplier.isAlive()) {
      // dust inside
      runOrDefer(new Service() {
        public void run() {
          dustParticles = new SpinningModel(getContext(),
            supplier, INSIDE_DUST_PARTICLES, ZERO_A, VALUE_200_A, VALUE_100_A,
            VALUE_200_B, VALUE_0_1_A);
          addGraphicActor(dustParticles);
          addPendingGraphic("inside", dustParticles);
          addGraphicEntry("particles", dustParticles);
        }
      });

      // metal inside
      runOrDefer(new Service() {
        public void run() {
          // Loads INSIDE_METAL_PARTICLES into metalOutsideParticles, the field onResume uses as
          // the alive-only emitter for metal object hits and weapon hits.
          metalOutsideParticles = new SpinningModel(getContext(),
            supplier, INSIDE_METAL_PARTICLES, ZERO_B, VALUE_1000_A, VALUE_100_B,
            VALUE_150_A, VALUE_0_1_B);
          addGraphicActor(metalOutsideParticles);
          addPendingGraphic("inside", metalOutsideParticles);
          addGraphicEntry("particles", metalOutsideParticles);
        }
      });
    }

    // dust outside
    runOrDefer(new Service() {
      public void run() {
        // Outside emitters are built for every supplier, so onResume emits through them without an
        // isAlive check; only the "outside" pending entry depends on isAlive.
        dustOutsideParticles = new TrackingProjectile(getContext(),
          supplier, OUTSIDE_DUST_PARTICLES, ZERO_C, VALUE_50, ZERO_D,
          VALUE_100_C, VALUE_0_1_C, VALUE_0_1_D, VALUE_1000_B);
        addGraphicActor(dustOutsideParticles);

        if (supplier.isAlive()) {
          addPendingGraphic("outside", dustOutsideParticles);
        }

        addGraphicEntry("particles", dustOutsideParticles);
      }
    });

    // metal outside
    runOrDefer(new Service() {
      public void run() {
        metalParticles = new TrackingProjectile(getContext(),
          supplier, OUTSIDE_METAL_PARTICLES, ZERO_E, VALUE_800,
          VALUE_100_D, VALUE_150_B, VALUE_0_1_E, VALUE_0_1_E, VALUE_2000);
        addGraphicActor(metalParticles);

        if (supplier.isAlive()) {
          addPendingGraphic("outside", metalParticles);
        }

        addGraphicEntry("particles", metalParticles);
      }
    });
  }


  /**
   * An alive supplier gets a wind sound, built at once, whose pitch runs from the stop to the
   * max-speed value; others get a plain SoundProperty through runOrDefer.
   */
  public void onUpdate() {
    // wind sound
    if (supplier.isAlive()) {
      RaceSoundHandler actor = new RaceSoundHandler(getContext(),
        supplier,
        getParameterString(WIND_SOUND),
        UnitScale.scale(getParameterFloat(MAX_SPEED)),
        getParameterFloat(WIND_PITCH_AT_STOP),
        getParameterFloat(WIND_PITCH_AT_MAX_SPEED),
        getParameterString(WIND_VOLUME_DFF));
      addSoundActor(actor);
      addPendingSound("sound", actor);

      // Also registered as the "-intern_sound" sound entry.
      addSoundEntry("-intern_sound", actor);
    } else {
      runOrDefer(new Service() {
        public void run() {
          SoundProperty property = new SoundProperty(getContext(), supplier, null);
          addSoundActor(property);
          addPendingSound("sound", property);
        }
      });
    }
  }

  public void onEnter() {
    // collision maps
    runOrDefer(new Service() {
      public void run() {
        // Role is "me" for an alive supplier, which also gets a GateCrosser, and "other"
        // otherwise; the visibility watcher is then registered under that role name.
        String role;
        if (supplier.isAlive()) {
          role = "me";
          GateCrosser crosser = new GateCrosser(getContext(), supplier);
          addBehaviour(crosser);
          addNamedBehaviour("gate_crosser", crosser);
        } else {
          role = "other";
        }

        gateActor = new RaceVisibilityWatcher(getContext(), supplier, role,
          getParameterString(COLLIDE_N3D));
        addBehaviour(gateActor);

        addNamedBehaviour(role, gateActor);
      }
    });
  }

  public void onExit() {
    // steered force for visible actors
    runOrDefer(new Service() {
      public void run() {
        // One force, sized by the main mesh radius, drives both the main and shield actors; the
        // cast needs mainActor, set in onLoad, to be a MeshActor.
        SteeredForce force =
          new SteeredForce(getContext(), supplier, ((MeshActor)mainActor).getMeshRadius(), false);
        addOctreeElement(force, "actors");
        attachRunning(mainActor, force);

        // shield
        if (
          supplier.hasProperty(
            shieldedPropertyClass==null?(shieldedPropertyClass = findClass("unnamed.ShieldProperty")):shieldedPropertyClass)
        ) {
          attachRunning(shieldActor, force);
        }

        // ghost
        if (GameConfig.getBoolean(ConfigKeys.P_SHOW_GHOST_BOOL) &&
          !supplier.isRunning()
        ) {
          // The ghost gets its own force, following the network body and sized by its own mesh
          // radius.
          force = new SteeredForce(getContext(),
            new NetworkRigidBodyEncapsulator(supplier),
            ((MeshActor)ghostActor).getMeshRadius(), false);
          addOctreeElement(force, "actors");
          attachRunning(ghostActor, force);
        }
      }
    });
  }

  public void onTick() {
    // camera view manager
    runOrDefer(new Service() {
      public void run() {
        CameraViewManager cameraViewManager = new CameraViewManager(getContext(), supplier);
        // Installs a new CameraViewManager as this builder's view.
        setView(cameraViewManager);
      }
    });
  }

  public void onLeave() {
    // HUD and radar are added only for an alive supplier.
    if (supplier.isAlive()) {
      // guide
      runOrDefer(new Service() {
        public void run() {
          // hud for racing
          addGuiElement(new RaceHud(getContext(), supplier));

          // radar hud
          addGuiElement(new RadarController(getContext(), supplier));
        }
      });
    }
  }

  public void onEnter2() {}

  // scales the impact speed to a ratio in [0, 1]
  private float clampSpeedRatio(float value) {
    // E.g. impact speed 0.15 gives 0.5, while 0.6 gives 2 and is capped to 1.
    float ratio = value/VALUE_0_3;
    if (ratio > 1) {
      ratio = 1;
    }
    return ratio;
  }

  /**
   * Loads a class by name; a missing class is rethrown as NoClassDefFoundError, an unchecked
   * Error, so callers need no try.
   */
  public static Class findClass (String forName) {
    try {
      return Class.forName(forName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Lazily filled caches for findClass, static so one lookup serves all instances; null means not
   * yet looked up.
   */
  public static Class collisionDataClass;
  public static Class eventSourceClass;
  public static Class resetPropertyClass;
  public static Class shieldedPropertyClass;
  /**
   * Static helpers that read or write one private field of the given builder; each setter returns
   * the value it stored.
   */
  public static EnableableComponent setMainActor(ShipBuilder bundle,EnableableComponent newVal) { bundle.mainActor = newVal; return newVal; }
  public static PropertySupplier getProperties(ShipBuilder bundle) { return bundle.supplier; }
  public static SceneObject getDustParticles(ShipBuilder bundle) { return bundle.dustParticles; }
  public static SceneObject setMetalOutsideParticles(ShipBuilder bundle,SceneObject newVal) { bundle.metalOutsideParticles = newVal; return newVal; }
  public static SceneObject getMetalOutsideParticles(ShipBuilder bundle) { return bundle.metalOutsideParticles; }
  public static SceneObject setDustOutsideParticles(ShipBuilder bundle,SceneObject newVal) { bundle.dustOutsideParticles = newVal; return newVal; }
  public static SceneObject getDustOutsideParticles(ShipBuilder bundle) { return bundle.dustOutsideParticles; }
  public static SceneObject setMetalParticles(ShipBuilder bundle,SceneObject newVal) { bundle.metalParticles = newVal; return newVal; }
  public static SceneObject getMetalParticles(ShipBuilder bundle) { return bundle.metalParticles; }
  public static Behaviour setGateActor(ShipBuilder bundle,Behaviour newVal) { bundle.gateActor = newVal; return newVal; }
  public static Behaviour getGateActor(ShipBuilder bundle) { return bundle.gateActor; }
  public static EnableableComponent getMainActor(ShipBuilder bundle) { return bundle.mainActor; }
  public static EnableableComponent setGhostActor(ShipBuilder bundle,EnableableComponent newVal) { bundle.ghostActor = newVal; return newVal; }
  public static EnableableComponent getGhostActor(ShipBuilder bundle) { return bundle.ghostActor; }
  public static EnableableComponent setShieldActor(ShipBuilder bundle,EnableableComponent newVal) { bundle.shieldActor = newVal; return newVal; }
  public static EnableableComponent getShieldActor(ShipBuilder bundle) { return bundle.shieldActor; }
  public static ParticleEntity setParticleHost(ShipBuilder bundle,ParticleEntity newVal) { bundle.particleHost = newVal; return newVal; }
  public static ParticleEntity getParticleHost(ShipBuilder bundle) { return bundle.particleHost; }
  public static SceneObject setDustParticles(ShipBuilder bundle,SceneObject newVal) { bundle.dustParticles = newVal; return newVal; }
}
