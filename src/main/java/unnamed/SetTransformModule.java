package unnamed;

import elmeno.role.ComponentActor;
import elmeno.role.Role;
import elmeno.role.application.RootRigidBody;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * Places the player's ship (its RootRigidBody) at the start position and
 * orientation, with the given velocity, when the game's module group is
 * built (PositionedCommand). Without a position the ship stays where it is.
 */
public class SetTransformModule extends GameModule
{
    private Vector3D position;
    private Matrix3D rotation;
    private Vector3D velocity;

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
        return 0.0F;
    }

    public void build()
    {
        if (position != null)
        {
            ComponentActor ship = ((ShipGroupModule)getModule(ShipGroupModule.class)).getPlayerActor();
            for (int i = 0; ship != null && i < ship.getRoleCount(); i++)
            {
                Role role = ship.getRole(i);
                if (role instanceof RootRigidBody)
                {
                    RootRigidBody body = (RootRigidBody)role;
                    body.resetBody(position, rotation);
                    if (velocity != null)
                    {
                        body.getRigidBody().getVariables().setVelocity(velocity);
                    }
                }
            }
        }
        attach();
    }

    public void update()
    {
    }

    public void cleanup()
    {
    }

    public void releaseModule()
    {
        detach();
    }
}
