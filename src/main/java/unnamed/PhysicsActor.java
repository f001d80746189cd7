/*
 * Base for actors driven by a physics step: each one owns a rigid body created from its object
 * name, and subclasses supply the step, impulse, force and transform-change handlers. The
 * remaining methods hand vectors and matrices to the body or expose the body and its mass.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyVar;

/**
* Un acteur qui interagit avec le moteur physique et les collisions.
*/
public abstract class PhysicsActor extends ContextHolder
{
	/**
	 * La masse
	 */
	public float mass;
	/**
	 * Corps physique de l'objet
	 */
	public RigidBodyVar body;

    /**
	 * Crée un objet animé.
	 */
	public PhysicsActor(VfsManager application, String objectName)
    {
		super(application);
		body = new RigidBodyVar(objectName);
    }
    
    public abstract void onPhysicsStep();
    
    public abstract void applyImpulse(Vector3D worldOffset);
    
    public abstract void applyForce(Vector3D worldOffset);
    
    public void setPosition(Vector3D position)
	{
		body.getPosition(position);
	}

	public void setBodyTransform(Matrix3D transform)
	{
		body.getOrientation(transform);
	}

	public final float getMass()
	{
		// Mass is a public field that no code in this class assigns, so this returns 0 until a
		// subclass or caller sets it.
		return mass;
	}
	
	public void setVelocity(Vector3D velocity)
	{
		body.getVelocity(velocity);
	}
	
	public void setAcceleration(Vector3D acceleration)
	{
		body.getAcceleration(acceleration);
	}

	public RigidBodyVar getBody()
	{
		return body;
	}
	
	public abstract void onTransformChanged(Matrix3D transform);
}
