/*
 * Applies a one-off swinging torque to a rigid body. activate arms it, and the next physics step
 * reads a tilt angle from the world matrix. That step turns the angle into an angular speed and
 * then pushes a z torque every step. The swing reverses after half the length and stops after the
 * full length.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class PendulumMotion extends ToggleableComponent {
    private float elapsed;
    private float length;
    private double startAngle;
    /**
     * Simulation time at which the swing ends; -1 when unset. startAngle likewise holds the time
     * of the reversal, not an angle.
     */
    private double endTime;
    private float angularSpeed;
    private boolean armed;
    private Vector3D torque;

    public PendulumMotion(VfsManager vfsManager, float length) {
        super(vfsManager);
        elapsed = 0.0f;
        startAngle = -1.0;
        endTime = -1.0;
        angularSpeed = 0.0f;
        armed = false;
        torque = new Vector3D();
        this.length = length;
    }

    public void activate() {
        armed = true;
    }

    public void onUpdate() {
    }

    protected void handleEvent(RigidBodyUpdater rigidBodyUpdater) {
        float cosine = rigidBodyUpdater.worldMatrix.m10;
        float sine = rigidBodyUpdater.worldMatrix.m11;
        // Derive the tilt from the world matrix; the swing reverses halfway and stops at the end.
        if (angularSpeed == 0 && armed) {
            float theta = (float) Math.asin(cosine);
            if (sine < 0) {
                theta = (float) Math.asin((cosine > 0 ? -1 : 1) * sine);
                theta += (theta > 0 ? 1 : -1) * 3.1416f / 2;
            }
            // Divides by (length/2) squared, e.g. length 4 and theta 0.8 give speed -0.2; the
            // reversal then falls 2 time units after the start and the stop 4 after.
            angularSpeed = -(theta / (length / 2 * (length / 2)));
            elapsed = 0.0f;
            startAngle = rigidBodyUpdater.simTime + length / 2;
            endTime = rigidBodyUpdater.simTime + length;
        }
        // Cleared on every step, so an activate call made while a swing is running is dropped.
        armed = false;
        if (angularSpeed != 0) {
            if (startAngle > 0 && rigidBodyUpdater.simTime > startAngle) {
                angularSpeed = -angularSpeed;
                startAngle = -1.0;
            }
            if (endTime > 0 && rigidBodyUpdater.simTime > endTime) {
                angularSpeed = 0.0f;
                endTime = -1.0;
            } else {
                // elapsed accumulates speed times step size, and the torque is that sum times the
                // step size again.
                elapsed += angularSpeed * rigidBodyUpdater.timeStepSize;
                torque.set(0.0f, 0.0f, elapsed * rigidBodyUpdater.timeStepSize);
                rigidBodyUpdater.addForce(torque);
            }
        }
    }
}
