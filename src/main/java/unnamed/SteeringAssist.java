/*
 * Physics helper that steers a rigid body by adding a force along z, based on two entries of the
 * body's world matrix. handleEvent runs on each body update. It returns early when the body has an
 * impulse (unless alwaysActive is set) or when linear damping is not above turnLimit.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class SteeringAssist extends ToggleableComponent {

	public SteeringAssist(VfsManager app, boolean reversed, boolean snapSteer,
			boolean alwaysActive, float steerScale, float turnLimit) {
		super(app);
		this.reversed = reversed;
		this.snapSteer = snapSteer;
		this.alwaysActive = alwaysActive;
		this.steerScale = steerScale;
		this.turnLimit = turnLimit;
	}

	/**
	 * Leaves every setting at its Java default: false flags, and zero for the scale and the limit.
	 */
	public SteeringAssist(VfsManager app) {
		super(app);
	}

	public void configure(boolean reversed, boolean snapSteer,
			boolean alwaysActive, float steerScale, float turnLimit) {
		this.reversed = reversed;
		this.snapSteer = snapSteer;
		this.alwaysActive = alwaysActive;
		this.steerScale = steerScale;
		this.turnLimit = turnLimit;
	}

	public void setSteerScale(float steerScale) {
		this.steerScale = steerScale;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public void setSnapSteer(boolean snapSteer) {
		this.snapSteer = snapSteer;
	}

	public void setAlwaysActive(boolean alwaysActive) {
		this.alwaysActive = alwaysActive;
	}

	public void setTurnLimit(float turnLimit) {
		this.turnLimit = turnLimit;
	}

	public void onUpdate() {
	}

	protected void handleEvent(RigidBodyUpdater rigidbodyupdater) {
		if (!rigidbodyupdater.impulse.isZero() && !alwaysActive)
			return;
		if (!(rigidbodyupdater.linearDamping > turnLimit))
			return;
		float f = rigidbodyupdater.worldMatrix.m11;
		float f1 = rigidbodyupdater.worldMatrix.m10;
		// Values within 0.001 of zero are treated as no steering.
		if (!(Math.abs(f) > 0.001F))
			return;
		// snapSteer rounds f to ±1. Otherwise, when not reversed and m10 is negative, f is
		// mirrored past ±1: 0.3 becomes 1.7 and -0.3 becomes -1.7.
		if (snapSteer) {
			if (f > 0)
				f = 1.0F;
			else if (f < 0)
				f = -1F;
		} else if (!reversed && f1 < 0)
			if (f > 0)
				f = 2 - f;
			else if (f < 0)
				f = -f - 2;
		// The scaled value is clamped to ±0.5 and then multiplied by the time step. For example,
		// steerScale 2 and f 0.4 give 0.8, which is clamped to 0.5; with a step of 0.02 the result
		// is 0.01.
		float f2 = steerScale * f;
		float f3 = 0.5F;
		if (f2 > 0 && f2 > f3)
			f2 = f3;
		else if (f2 < 0 && f2 < -f3)
			f2 = -f3;
		f2 *= rigidbodyupdater.timeStepSize;
		// The direction flips only when reversed is set and m10 is not positive.
		if (!(f1 > 0) && reversed)
			scratch.set(0.0F, 0.0F, f2);
		else
			scratch.set(0.0F, 0.0F, -f2);
		rigidbodyupdater.addForce(scratch);
	}

	public boolean isReversed() {
		return reversed;
	}

	public boolean isSnapSteer() {
		return snapSteer;
	}

	public boolean isAlwaysActive() {
		return alwaysActive;
	}

	public float getSteerScale() {
		return steerScale;
	}

	public float getTurnLimit() {
		return turnLimit;
	}

	/**
	 * One vector shared by all instances and overwritten on each call.
	 */
	private static Vector3D scratch = new Vector3D();
	private float turnLimit;
	private float steerScale;
	private boolean reversed;
	private boolean snapSteer;
	private boolean alwaysActive;

}
