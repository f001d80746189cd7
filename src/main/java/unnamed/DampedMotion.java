/*
 * Moves a scalar toward a target on a circular range from 0 up to period, using a fixed
 * acceleration and braking so that it stops near the target. The simulate method splits elapsed
 * time into fixed substeps so each step stays small compared with the tolerance. Every step takes
 * whichever copy of the target across the wrap point is nearer, then accelerates toward it or
 * brakes. When the position is within tolerance, it snaps to the target and the velocity drops to
 * zero.
 */
package unnamed;

public class DampedMotion {
    private float position;
    private float velocity;
    private float acceleration;
    private float tolerance;
    private float period;
    private float stepSize;

    
    /**
     * Parameters are period, acceleration, starting position and tolerance. The substep is a third
     * of the time needed to cover the tolerance from rest, sqrt(2t/a). With t=0.5 and a=4 that is
     * 0.5/3 ≈ 0.167.
     */
    public DampedMotion(float p, float a, float m, float t) {
        position = m;
        acceleration = a;
        tolerance = t;
        period = p;
        stepSize = (float) Math.sqrt(2 * t / a) / 3.0F;
    }
    
    public void setPosition(float f) {
        position = f;
        velocity = 0.0F;
    }
    
    /**
     * The run is whole substeps plus one remainder step. With a 0.167 substep, deltaT=0.4 gives
     * two full steps and a final step of about 0.067.
     */
    public void simulate(float target, float deltaT) {
        int i = (int) (deltaT / stepSize);
        for (int counter = 0; counter < i; counter++) {
            step(target, stepSize);
        }
		step(target, deltaT % stepSize);
    }
    
    public float getPosition() {
        return position;
    }
    
    public float getVelocity() {
        return velocity;
    }
    
    private void step(float target, float deltaT) {
        target = wrapPosition(target);
        float difference;
        // With period 360, position 350 and target 10, the candidate is 10+360 = 370. It lies 20
        // away rather than 340, so the motion crosses the wrap point.
        if (target > position) {
			difference = target - period;
		} else { 
			difference = target + period;
		}
		// head for whichever image of the target lies closer on the wrapped range
		difference = Math.abs(position - target) < Math.abs(position - difference) ? target : difference;
        if (Math.abs(position - difference) < tolerance) {
			velocity = 0.0F;
			position = difference;
		} else {
			float motionded = position < difference ? acceleration : -acceleration;
			float stoppingPosition = position + dampingTerm();
			// This is the braking test. It applies when the velocity already points at the target
			// and the stopping point would overshoot it, and it flips the acceleration to
			// decelerate.
			if (velocity * (difference - position) > 0
				&& ((velocity > 0 && stoppingPosition > difference)
					|| (velocity < 0 && stoppingPosition < difference)))
				motionded = -motionded;
			velocity += motionded * deltaT;
			position += velocity * deltaT;
        }
		position = wrapPosition(position);
    }
    
    /**
     * Gives the signed distance travelled before the velocity reaches zero under constant
     * deceleration, v*t - ½*a*t² with t = |v|/a. For v=4 and a=2, it gives 8 - 4 = 4.
     */
    private float dampingTerm() {
        float f = velocity > 0 ? -acceleration : acceleration;
        float f1 = Math.abs(velocity) / acceleration;
        return 0.5F * f * f1 * f1 + velocity * f1;
    }
    
    /**
     * Maps values into the range 0 to period. For example, -10 with period 360 gives -10 + 360 =
     * 350.
     */
    private float wrapPosition(float f) {
		if (f >= period)
			f %= period;
		else if (f < 0)
			f = f % period + period;
		return f;
    }
}
