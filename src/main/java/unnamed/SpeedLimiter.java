/*
 * On each rigid-body update, reads the rotated gravity vector and subtracts a scaled copy of it
 * from the shared net force. The scale is gain * threshold / length, and at most the whole vector
 * is removed.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class SpeedLimiter extends ToggleableComponent {
	public SpeedLimiter(VfsManager vfs, float gain, float threshold) {
		super(vfs);
		this.gain = gain;
		this.threshold = threshold;
	}

	public SpeedLimiter(VfsManager vfs) {
		super(vfs);
	}

	public float getLength() {
		return length;
	}

	public void setThreshold(float f) {
		threshold = f;
	}

	public float getThreshold() {
		return threshold;
	}

	public void setGain(float f) {
		gain = f;
	}

	public float getGain() {
		return gain;
	}

	public void onUpdate() {
	}

	protected void handleEvent(RigidBodyUpdater event) {
		if (RigidBodyUpdater.world == null)
			return;
		Vector3D vector = event.computeRotatedGravity();
		length = vector.length();
		// With gain 2, threshold 5 and length 20 the factor is 0.5, so half the vector is
		// subtracted; with length 5 the factor is 2, which is above 1, so the whole vector is
		// removed.
		float force = gain * threshold / length;
		if (force > 1) {
			RigidBodyUpdater.netForce.subtract(vector);
		} else {
			// scratch is a static buffer shared by all instances, so scaling it leaves the event's
			// vector unchanged.
			SpeedLimiter.scratch.set(vector);
			SpeedLimiter.scratch.scale(force);
			RigidBodyUpdater.netForce.subtract(SpeedLimiter.scratch);
		}
	}

	private static Vector3D scratch = new Vector3D();

	private float length;

	private float gain;

	private float threshold;
}
