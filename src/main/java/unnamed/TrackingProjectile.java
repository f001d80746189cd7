package unnamed;

import n4java.Vector3;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class TrackingProjectile extends SceneObject {

	// Use these as temporary variables only.
	private Vector3D tempPosition = new Vector3D();
	private Vector3D tempVelocity = new Vector3D();
	private Vector3D tempDirection = new Vector3D();

	private Vector3 tempVector = new Vector3();
	private SceneRenderer actors = (SceneRenderer) ((SceneManager) getContext().getServices().getNodeValue("/elmeno/manager/scene_manager")).getEntry("actors");

	private float range;
	private float speed;
	private float maxRange;
	private float spread;

	public TrackingProjectile(VfsManager game, PropertySupplier propertySupplier, String name, float backgroundHeight, float backgroundWidth, float damage, float effectRange, float delay,
			float vel, float inaccuracy) {
		super(game, propertySupplier, name, backgroundHeight, backgroundWidth, damage, effectRange, delay);
		this.speed = vel;
		this.maxRange = effectRange;
		this.spread = inaccuracy;

	}

	public void onStart() {

		// Normal startup
		super.onStart();

		// Initialize the range of the projectile
		if (maxRange < 0) {
			this.range = emitter.getLifetime() * emitter.getSpeed() * emitter.getGlobalScale();
		} else {
			this.range = maxRange * emitter.getGlobalScale();
		}

	}

	// Reset projectile to start a new shoot
	public void reset() {

		super.reset();

		this.tempVector.set(0.0F, 0.0F, 0.0F);

	}

	// Generate hit effect
	protected boolean applyHit(Vector3D end1, Vector3D normal, Vector3D end2, Matrix3D transform) {

		// Test to see if the target is visible
		if (!actors.isVisible(end1, this.range, this.spread)) {
			return false;
		}

		// Compute ground normal
		this.tempPosition.set(normal.yComponent, -normal.xComponent, 0.0F);
		this.tempPosition.normalize();

		// Compute matrix
		this.tempVelocity.set(normal);
		this.tempDirection.cross(this.tempPosition, this.tempVelocity);
		this.tempDirection.normalize();
		transform.setFromVectors(this.tempPosition, this.tempVelocity, this.tempDirection, false);

		// Update movement properties
		end2.set(end1);

		if (this.speed > 0) {

			// Distance to the target
			float distance = actors.computeLod(end1, this.range, this.speed, -1.0F);
			// Compute scaled modifier value
			float mod = distance / this.range;

			// Update the timeline
			emitter.setGlobalScale(mod);

		}

		return true;
	}

	// Returns the value unchanged
	protected float offsetSpeed(float damage) {
		return damage;
	}
}
