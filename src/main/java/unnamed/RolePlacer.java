package unnamed;

import elmeno.role.Role;
import elmeno.server.maths.Vector3D;

/**
 * A behaviour role placer to place a projectile using the
 * current state of its owner.
 */
public class RolePlacer extends Behaviour {

	private ProjectileActor role; // the actor.
	private Vector3D position = new Vector3D();
	private Vector3D target = new Vector3D();
	
	/**
	 * Creates a new <code>RolePlacer</code>
	 * 
	 * @param role the projectile.
	 */
	public RolePlacer(VfsManager game, ProjectileActor role, Role agent) {
		super(game);
		this.role = role;
		// The same agent fills both the primary and secondary role.
		setPrimaryRole(agent);
        setSecondaryRole(agent);
	}
	
	public Vector3D getPosition() {
		return position;
	}
	
	public Vector3D getTarget() {
		return target;
	}

	public void onStart() {
		// Both vectors start at the launch position.
		target.set(role.getLaunchPosition());
		position = role.getLaunchPosition();
	}

	public void onUpdate() {
		// Saves the previous position before reading the new one, so target trails position by one
		// update.
		target.set(position);
		role.getPosition(position);
	}

	public void onStop() {}

	public boolean isFinished() {
		return role.isFinished();
	}

	public void stop() {
		role.stop();
	}

	public ProjectileActor getRole() {
		return role;
	}
	
}
