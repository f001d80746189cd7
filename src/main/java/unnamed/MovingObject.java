/*
 * A scaled widget holding a position and a direction of motion, plus a DelegatingActor that
 * receives events and is detached on update.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

/**
A movable object with a position and a normalized velocity vector.
*/
public class MovingObject extends ScaledWidget
{
	public DelegatingActor movement;
	
	public void update() {
		this.movement.detach();
	}
	
	public void handleEvent(Payload payload) { 
		movement.handleEvent(payload.animator);
	}
	
	public MovingObject(VfsManager context, Vector3D position, Vector3D direction) {
		super(context);
		this.movement = new DelegatingActor(this);
		this.position = new Vector3D(position);
		this.velocity = new Vector3D(direction);
		this.velocity.normalize();
	}
	
	public Vector3D getPosition() {
		return this.position;
	}
	
	public void setPosition(Vector3D position) {
		this.position.set(position);
	}
	
	private Vector3D position;
	
	public Vector3D getVelocity() {
		return this.velocity;
	}
	
	/**
	 * Only the direction is kept and the magnitude is dropped; e.g. (3,4,0) is stored as
	 * (0.6,0.8,0).
	 */
	public void setVelocity(Vector3D velocity) {
		this.velocity.set(velocity);
		this.velocity.normalize();
	}
	
	private Vector3D velocity;
}
