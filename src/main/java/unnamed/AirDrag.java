package unnamed;

import elmeno.server.maths.Vector3D;

/**
 * basic air drag on component.
 */
public class AirDrag extends ToggleableComponent
{
	private static final float dragCoefficient = 0.000009f;
	private float range;
	private Vector3D force;
	private float coefficient;
	private Vector3D appliedForce;
	private Vector3D relativeVelocity;

	public AirDrag(VfsManager context, int range, float coefficient)
	{
		super(context);

		this.range = range;
		this.coefficient = coefficient;

		force = new Vector3D();
		appliedForce = new Vector3D();
		relativeVelocity = new Vector3D();
	}

	public AirDrag(VfsManager context)
	{
		this(context, 0, 0);
	}

	public void setCoefficient(float coefficient)
	{
		this.coefficient = coefficient;
	}

	/**
	 * Limit the force to a maximum range.
	 *
	 * @param force
	 */
	public void setRange(float force)
	{
		this.range = force;
	}

	/**
	 * Reallocate the working vectors.
	 */
	public void reset()
	{
		needsInit = true;
		force = new Vector3D();
		appliedForce = new Vector3D();
		relativeVelocity = new Vector3D();
	}

	public void onUpdate()
	{
	}

	protected void handleEvent(RigidBodyUpdater body)
	{
		if (RigidBodyUpdater.world == null ||
			RigidBodyUpdater.linearDamping >= range ||
				RigidBodyUpdater.worldMatrix.m12 >= 0.95f)
		{
			return;
		}

		// The force is fixed on the first event, so later setCoefficient calls take effect only
		// after reset.
		if (needsInit) {
			// compute the drag force once from the mean of the first
			// two inertia terms
			float trace = (RigidBodyUpdater.inverseInertia.m00
					+ RigidBodyUpdater.inverseInertia.m11)/2;
			// With coefficient 2 and an inertia mean of 0.5, this gives 2 / 0.5 * 0.000009 =
			// 0.000036.
			float effectiveDrag = coefficient / trace * dragCoefficient;
			force.zComponent = -effectiveDrag;
			needsInit = false;
		}

		relativeVelocity.set(body.computeRotatedGravity());
		relativeVelocity.divide(1);

		appliedForce.set(Vector3D.cross(force, relativeVelocity));
		// The scale falls linearly as damping nears range: range 10 and damping 4 give 0.6. The
		// guard above keeps damping below range here.
		appliedForce.scale((range - RigidBodyUpdater.linearDamping) / range);

		// apply a fraction of the applied force
		RigidBodyUpdater.impulse.add(appliedForce);
	}

	public float getRange()
	{
		return range;
	}

	public float getCoefficient()
	{
		return coefficient;
	}

	private boolean needsInit = true;
}
