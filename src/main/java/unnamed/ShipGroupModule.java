package unnamed;

import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;
import elmeno.role.RoleParameterValues;

/**
 * The player's ship in the game's modules (ShipRoleSet): launches its actor,
 * built from the ship's description (ship-rch-str, its RCH document name: ships/swift)
 * with the player's nickname for its Racer, and keeps it for the
 * client agent (a ship change moves it).
 */
public class ShipGroupModule extends ActorGroupBase {

    /** Seconds the ship's actor has to start. */
    public static final float ACTOR_TIMEOUT = 30.0f;

    private ComponentActor playerActor;

    public ShipGroupModule(VfsManager context) {
        super(context);
    }

    public int getPriority() {
        return 1;
    }

    public float getUpdateInterval() {
        return 1.0f;
    }

    public float getDelay() {
        RoleParameterValues values = new RoleParameterValues();
        values.addParameter("elmeno.role.application.Racer", 1, "nickname", GameConfig.getString(ConfigKeys.P_NICKNAME_STR));
        addActor(RCHComponentActor.class, true,
                new ComponentActor.InitData(GameConfig.getString(ConfigKeys.P_SHIP_RCH_STR), values));
        return ACTOR_TIMEOUT;
    }

    protected void onActorAdded(Actor actor) {
        playerActor = (ComponentActor) actor;
    }

    protected void onActorRemoved(Actor actor) {
        if (actor == playerActor)
            playerActor = null;
    }

    public ComponentActor getPlayerActor() {
        return playerActor;
    }
}
