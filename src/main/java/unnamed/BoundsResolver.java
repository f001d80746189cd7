package unnamed;

import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyVar;

/**
 * Puts a body that left its environment's bounds back on the bound it
 * crossed, its speed across that bound stopped.
 */
public class BoundsResolver
{
    private RigidBodyVar body;
    private Vector3D position = new Vector3D();
    private Vector3D velocity = new Vector3D();

    public void setBody(RigidBodyVar body)
    {
        this.body = body;
        body.getPosition(position);
        body.getVelocity(velocity);
    }

    /** Back on the x bound. */
    public void applyInertia(float x)
    {
        position.xComponent = x;
        velocity.xComponent = 0;
        store();
    }

    /** Back on the y bound (the ground below). */
    public void applyDrag(float y)
    {
        position.yComponent = y;
        velocity.yComponent = 0;
        store();
    }

    /** Back on the z bound. */
    public void applyMass(float z)
    {
        position.zComponent = z;
        velocity.zComponent = 0;
        store();
    }

    private void store()
    {
        body.setPosition(position);
        body.setVelocity(velocity);
    }
}
