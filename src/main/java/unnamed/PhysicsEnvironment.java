/*
 * Abstract environment holding the density, viscosity, drag, lift, turbulence and gravity scale
 * set at construction. The base ...At methods return the same constant at every position, and
 * subclasses may override them. Velocity, orientation and acceleration start as new objects.
 * Several methods copy internal state into caller-supplied objects instead of changing the
 * environment. Subclasses supply flow, pressure, temperature and the physics step.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public abstract class PhysicsEnvironment extends PhysicsActor {

	public static final float GRAVITY = 9.81f;
	public static final float DEFAULT_SCALE = 1.0f;

	/**
	 * Writes the environment's velocity into the given vector; the environment is not changed.
	 */
	public void applyForce(Vector3D direction) {
		direction.set(velocity);
	}

	public void onTransformChanged(Matrix3D transform) {
		// Copies the environment's orientation into the given matrix.
		transform.copyFrom(orientation);
	}

	public void applyImpulse(Vector3D velocity) {
		// Writes the environment's acceleration into the given vector.
		velocity.set(acceleration);
	}

	abstract public Vector3D getFlow();

	abstract public float pressureAt(Vector3D position);

	abstract public float temperatureAt(Vector3D position);

	protected PhysicsEnvironment(VfsManager s, float density, float viscosity, float drag, float lift, float turbulence, float gravityScale) {
		super(s, "env");
		this.density = density;
		this.viscosity = viscosity;
		this.drag = drag;
		this.lift = lift;
		this.turbulence = turbulence;
		this.gravityScale = gravityScale;

		velocity = new Vector3D();
		orientation = new Matrix3D();
		acceleration = new Vector3D();
	}

	public float density;
	public float viscosity;
	public float drag;
	public float lift;
	public float turbulence;
	public float gravityScale;

	public Vector3D velocity;
	public Matrix3D orientation;
	public Vector3D acceleration;

	public float getDensity() {
		return density;
	}

	public float getViscosity() {
		return viscosity;
	}

	public float getDrag() {
		return drag;
	}

	public float getLift() {
		return lift;
	}

	public float getTurbulence() {
		return turbulence;
	}

	public float getGravityScale() {
		return gravityScale;
	}

	/**
	 * Uniform field: the position is ignored and the stored constant is returned.
	 */
	public float densityAt(Vector3D localPosition) {
		return density;
	}

	public float viscosityAt(Vector3D localPosition) {
		return viscosity;
	}

	public float dragAt(Vector3D localPosition) {
		return drag;
	}

	public float liftAt(Vector3D localPosition) {
		return lift;
	}

	public float turbulenceAt(Vector3D localPosition) {
		return turbulence;
	}

	public float gravityScaleAt(Vector3D localPosition) {
		return gravityScale;
	}

	abstract public void onPhysicsStep();

	public EnvironmentNode solver = new EnvironmentNode(this);

	/**
	 * Attaches the body's motion state to the solver. If the body has an attachment, it also
	 * detaches the motion state of that attachment's smoothed form.
	 */
	public void collide(PhysicalBody body) {
		solver.attach(body.motionState);
		if(body.getAttachment() !=null) {
			body.setAttachment(body.getAttachment());
			solver.detach(body.getAttachment().getSmoothed().motionState);
		}
	}

	public void stepPhysics() {
		// Stepping calls detach on the solver with no body argument.
		solver.detach();
	}

}
