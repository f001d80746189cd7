package unnamed;

import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;
import elmeno.role.Role;
import elmeno.role.RoleParameterValues;
import elmeno.role.application.RootRigidBody;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * The player's ship in the game's modules (PositionedCommand, the client
 * agent's RaceModule): launches its actor, built from the ship's description
 * (ship-rch-str) with the player's nickname for its Racer, and places it
 * (its RootRigidBody) at the start position and orientation, with the given
 * velocity. Without a position the ship stays where its description puts it.
 * A ship change releases it and builds it again (ShipBuildingState).
 */
public class SetTransformModule extends ActorGroupBase
{
    /** Seconds the ship's actor has to start. */
    public static final float ACTOR_TIMEOUT = 30.0f;

    private Vector3D position;
    private Matrix3D rotation;
    private Vector3D velocity;
    private ComponentActor playerActor;

    public SetTransformModule(VfsManager context, Vector3D position, Matrix3D rotation, Vector3D velocity, int duration)
    {
        super(context);
        this.position = position;
        this.rotation = rotation;
        this.velocity = velocity;
    }

    public int getPriority()
    {
        return 1;
    }

    public float getUpdateInterval()
    {
        return 1.0F;
    }

    public float getDelay()
    {
        RoleParameterValues values = new RoleParameterValues();
        // The Racer always gets the nickname from the game config, whether or not a position is
        // given.
        values.addParameter("elmeno.role.application.Racer", 1, "nickname", GameConfig.getString(ConfigKeys.P_NICKNAME_STR));
        // Without a position, the ship keeps the placement from its description and onActorAdded
        // touches no role.
        if (position != null)
        {
            // a ship built again (ShipBuildingState) starts where the last one was
            values.addParameter(RootRigidBody.class.getName(), 3, RootRigidBody.POSITION_KEY, position);
            values.addParameter(RootRigidBody.class.getName(), 4, RootRigidBody.ORIENTATION_KEY, rotation);
        }
        addActor(RCHComponentActor.class, true,
                new ComponentActor.InitData(GameConfig.getString(ConfigKeys.P_SHIP_RCH_STR), values));
        // The delay returned is the time the actor has to start.
        return ACTOR_TIMEOUT;
    }

    protected void onActorAdded(Actor actor)
    {
        playerActor = (ComponentActor)actor;
        // position != null is part of the loop condition, so without a position no role is
        // visited. Every RootRigidBody found is reset.
        for (int i = 0; position != null && i < playerActor.getRoleCount(); i++)
        {
            Role role = playerActor.getRole(i);
            if (role instanceof RootRigidBody)
            {
                RootRigidBody body = (RootRigidBody)role;
                body.resetBody(position, rotation);
                // Velocity is only set when one is given, and only after resetBody has placed the
                // body.
                if (velocity != null)
                {
                    body.getRigidBody().getVariables().setVelocity(velocity);
                }
            }
        }
    }

    protected void onActorRemoved(Actor actor)
    {
        // Only the removal of this module's own actor clears it.
        if (actor == playerActor)
            playerActor = null;
    }

    public ComponentActor getPlayerActor()
    {
        return playerActor;
    }
}
