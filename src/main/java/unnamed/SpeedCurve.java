/*
 * Adds a force to a rigid body on each update once its linearDamping reaches minSpeed. The base
 * force comes from world pressure divided by 9.81, times temperature, both sampled at the
 * updater's gravity value. Between minSpeed and maxSpeed it is ramped linearly from 0 to 1, then
 * scaled by the time step and factor. The forward and side components follow an exponential curve
 * of two entries of the world matrix.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class SpeedCurve extends ToggleableComponent
{
	private 	float minSpeed,
				maxSpeed,
				factor,
				forwardSpeed,
				sideSpeed,
				force,
				slope,
				offset;

	private static final float
		FORCE_SCALE = 0.04f, 	//Scale of the forward force component
		SIDE_SCALE = 0.12f;	//Scale of the side force component

	/**
	 * Static, so every instance reuses this one vector and overwrites it on each event before
	 * passing it to addForce.
	 */
	private static Vector3D forceVector = new Vector3D();

	public SpeedCurve(VfsManager context, float minSpeed, float maxSpeed, float factor)
	{
		super(context);

		assert (minSpeed < maxSpeed);

		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.factor = factor;

		// slope*speed - offset maps minSpeed to 0 and maxSpeed to 1: with min 10 and max 20, slope
		// is 0.1 and offset 1, so speed 15 gives 0.5.
		slope = 1 / (maxSpeed-minSpeed);
		offset = slope * minSpeed;
	}

	/**
	 * The setters do not touch slope or offset, so this must run after setMinSpeed or setMaxSpeed
	 * for the ramp to use them.
	 */
	public void recalculate()
	{
		assert (minSpeed < maxSpeed);
		slope = 1 / (maxSpeed-minSpeed);
		offset = slope * minSpeed;
	}

	public void setMinSpeed(float minSpeed)
	{
		this.minSpeed = minSpeed;
	}

	public void setMaxSpeed(float maxSpeed)
	{
		this.maxSpeed = maxSpeed;
	}

	public void setFactor(float factor)
	{
		this.factor = factor;
	}

	public void onUpdate() { }

	protected void handleEvent(RigidBodyUpdater eventUpdater)
	{
		if (eventUpdater.world == null) return;
		// Do nothing below the minimum speed.
	    if (eventUpdater.linearDamping < minSpeed) return;

	    forwardSpeed = eventUpdater.worldMatrix.m10;
	    sideSpeed = eventUpdater.worldMatrix.m11;

	    force = eventUpdater.world.pressureAt(eventUpdater.gravity)/9.81f;
	    force *= eventUpdater.world.temperatureAt(eventUpdater.gravity)/1.0f;

	    // Above maxSpeed the ramp is skipped, so the force keeps a full weight of 1.
	    if (eventUpdater.linearDamping <= maxSpeed)
	    	force *= slope * eventUpdater.linearDamping - offset;

	    force *= eventUpdater.timeStepSize;

	    force *= factor;

	    float forwardFac = curve(Math.abs(forwardSpeed));
	    float s = forwardSpeed * Math.abs(sideSpeed);

	    // Keeps the sign of s by mirroring the curve, so a negative product gives a negative side
	    // force.
	    float sideFac = (s>0) ? curve(s) : -curve(-s);
	    forceVector.set(
	    			FORCE_SCALE * forwardFac * force,
	    			SIDE_SCALE * sideFac * force,
	    			0
	    			);

	    	eventUpdater.addForce(forceVector);
	}

	public float getMinSpeed() { return minSpeed; }
	public float getMaxSpeed() { return maxSpeed; }
	public float getFactor() { return factor; }

	private float curve(float f)
	{
		float 	sat = 5f,
				ret;
		// Maps 0 to 0 and 1 to 1 with a steep rise: f = 0.5 gives (e^2.5-1)/(e^5-1), about
		// 11.18/147.41, or 0.076.
		ret = (float)((Math.exp(sat * 1f * f)-1)/(Math.exp(sat)-1));
		return (float)ret;
	}
}
