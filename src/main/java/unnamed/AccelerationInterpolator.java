/*
 * Moves a scalar value toward a target with bounded acceleration, integrating in fixed sub-steps.
 * advance splits elapsed time into whole stepTime slices plus a remainder and runs step on each
 * slice. Near the target, step adopts the requested speed; farther away, it accelerates toward the
 * target and brakes when the predicted stopping point would pass it. setTarget and setCurrent
 * place the value directly, and the getters read the integrated state.
 */
package unnamed;

public class AccelerationInterpolator {
    public AccelerationInterpolator(final float acc, final float val, final float vel, final float vMax) {
        this.target = val;
        this.currentValue = val;
        this.velocity = vel;
        this.acceleration = acc;
        this.maxSpeed = vMax;
        // Sub-step length is a third of the time needed to reach vMax from rest at acc: acc 4 and
        // vMax 8 give sqrt(4) / 3 ≈ 0.667.
        this.stepTime = (float) Math.sqrt(2 * vMax / acc) / 3.0f;
    }

    public void setTarget(final float val, final float vel) {
        this.target = val;
        this.currentValue = val;
        this.velocity = vel;
    }

    public void setVelocity(final float vel) {
        this.velocity = vel;
    }

    public void setCurrent(final float val) {
        this.target = val;
        this.currentValue = val;
    }

    public void advance(final float target, final float v, final float t) {
        // With t 1.5 and stepTime 0.667 this runs two full steps, then one step of 1.5 % 0.667 ≈
        // 0.167.
        final int n = (int) (t / this.stepTime);
        for (int i = 0; i < n; ++i) {
            this.step(target, v, this.stepTime);
        }
        this.step(target, v, t % this.stepTime);
        this.target = target;
    }

    public void moveTo(final float target, final float time) {
        this.advance(target, (target - this.target) / time, time);
    }

    public float getCurrent() {
        return this.currentValue;
    }

    public float getVelocity() {
        return this.velocity;
    }

    private void step(final float target, final float v, final float t) {
        float ddx0;
        // While the gap to the target is under maxSpeed, the requested speed is taken over
        // directly with no acceleration.
        if (Math.abs(this.currentValue - target) < this.maxSpeed) {
            this.velocity = v;
            ddx0 = 0.0f;
        } else {
            final float x = this.currentValue + this.computeAccel(v);
            ddx0 = ((target > this.currentValue) ? this.acceleration : (-this.acceleration));
            // Braking applies only when already moving toward the target and the predicted
            // position lies past it.
            if (this.velocity * (target - this.currentValue) > 0.0f && ((this.velocity > 0.0f && x > target) || (this.velocity < 0.0f && x < target))) {
                ddx0 = -ddx0;
            }
        }
        // Velocity is updated before position, so each move uses the new velocity.
        this.velocity += ddx0 * t;
        this.currentValue += this.velocity * t;
    }

    private float computeAccel(final float velTarget) {
        final float acc = (this.velocity > 0.0f) ? (-this.acceleration) : this.acceleration;
        // Example: velocity 4, velTarget 0 and acceleration 2 give t = 2 and a displacement of 0.5
        // * -2 * 4 + 4 * 2 = 4.
        final float t = Math.abs(velTarget - this.velocity) / this.acceleration;
        return 0.5f * acc * t * t + this.velocity * t;
    }

    private float currentValue;
    private float velocity;
    private float acceleration;
    private float maxSpeed;
    private float target;
    private float stepTime;
}
