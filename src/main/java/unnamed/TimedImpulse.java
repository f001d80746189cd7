package unnamed;

import elmeno.server.maths.Vector3D;

/**
 * Spreads an impulse over a delay and cancels the accumulated force once
 * the delay has passed.
 */
public class TimedImpulse extends ContextualBehaviour
{
	private float startTime;
	private float delay;
	private TimeServer timeServer;
	private TimedSimulation physicalServer;
	private Vector3D position;
	private Vector3D force;
	private Vector3D impulse;
	private static Vector3D scratch;

	public TimedImpulse(VfsManager context, Vector3D immediate, float delay)
	{
		super(context);

		SafeFileSystem service = getContext().getServices();

		physicalServer = (TimedSimulation) service.getNodeValue("/sys/servers/physicalserver");
		assert physicalServer != null;
		timeServer     = (TimeServer) service.getNodeValue("/sys/servers/time");

		this.position = new Vector3D(immediate);
		this.delay = delay;
		impulse = new Vector3D(immediate);
		impulse.divide(delay);
		force = new Vector3D();
		scratch = new Vector3D();
	}

	/**
	 * Set the time at which the impulse ends and clear the accumulated force.
	 */
	public void update()
	{
		startTime = (float) timeServer.getTotalSeconds() + delay;
		force.setZero();
	}

	public void process(RigidBodyUpdater updater, TransformChain chain)
	{
			// create impulse for small time step
			scratch.set(impulse);
			scratch.scale(RigidBodyUpdater.timeStepSize);

			RigidBodyUpdater.addTorque(scratch);
			force.add(scratch);

			if (timeServer.getTotalSeconds() >= startTime)
			{
				force.subtract(position);
				RigidBodyUpdater.addAngularImpulse(force);

				chain.advance();
			}
	}
}
