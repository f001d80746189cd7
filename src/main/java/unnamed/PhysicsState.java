/*
 * Position and velocity pair that can be added together, cleared, and advanced from a moving
 * object or a force. integrate and applyForce work through two static scratch vectors. These are
 * shared by every instance, so calls on different instances must not overlap in time.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class PhysicsState
{
    public PhysicsState ()
    {
        position = new Vector3D ();
        velocity = new Vector3D ();
    }

    public PhysicsState (Vector3D position, Vector3D velocity)
    {
        this.position = new Vector3D (position);
        this.velocity = new Vector3D (velocity);
    }

    public void add (PhysicsState other)
    {
        position.add (other.getPosition ());
        velocity.add (other.getVelocity ());
    }

    public void reset ()
    {
        position.setZero ();
        velocity.setZero ();
    }

    /**
     * Scales the object's velocity by progress times the object's scale and adds the result to
     * position. The cross product of the object's position with that same scaled vector is added
     * to velocity. scratchA must be computed before the cross product uses it.
     */
    public void integrate (MovingObject object, Payload progression)
    {
        scratchA.set (object.getVelocity ());
        
        scratchA.scale (progression.getProgress () * object.getScale ());
        
        position.add (scratchA);
        
        scratchB.setCross (object.getPosition (), scratchA);
        
        velocity.add (scratchB);
    }

    /**
     * Adds the entity's position, scaled by progress times the entity's scale, to velocity only.
     * The position is left unchanged.
     */
    public void applyForce (MoveableVector entity, Payload progression)
    {
        scratchA.set (entity.getPosition ());
        
        scratchA.scale (progression.getProgress () * entity.getScale ());
        
        velocity.add (scratchA);
    }

    public Vector3D getPosition () { return position; }

    public Vector3D getVelocity () { return velocity; }

    public Vector3D position;

    public Vector3D velocity;

    private static Vector3D scratchA = new Vector3D ();
    private static Vector3D scratchB = new Vector3D ();
}
