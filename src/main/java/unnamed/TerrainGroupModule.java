package unnamed;

import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;
import elmeno.role.RoleParameterValues;

/**
 * The track's terrain in the game's modules (PostMessageState, "Building
 * terrain"): launches its actor, built from the terrain's description
 * (rch/environment/terrain.rch), as ShipGroupModule launches the ship's.
 */
public class TerrainGroupModule extends ActorGroupBase {

    /** Seconds the terrain's actor has to start. */
    public static final float ACTOR_TIMEOUT = 30.0f;

    public TerrainGroupModule(VfsManager context) {
        super(context);
    }

    public int getPriority() {
        return 1;
    }

    public float getUpdateInterval() {
        return 1.0f;
    }

    public float getDelay() {
        addActor(RCHComponentActor.class, true,
                new ComponentActor.InitData("environment/terrain", new RoleParameterValues()));
        return ACTOR_TIMEOUT;
    }
}
