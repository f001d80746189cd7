package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import n4java.NKernelServer;

import elmeno.server.maths.Vector3D;

/**
 * The rules of the race's physics: bodies step under their forces in the environments of the
 * physical server's world.
 */
public class PhysicsRulesTest
{
	/** A clock the test moves by hand. */
	static class Clock extends TimeServer
	{
		double now;

		public void tick() {}

		public double getTotalSeconds() { return now; }

		public double getFrameSeconds() { return 0; }

		public double getElapsedSeconds() { return now; }
	}

	/** The physics services as PhysicsModule starts them, and a terrain environment in the world as ShipLevelActor adds it. */
	static VfsManager physics(Clock clock)
	{
		System.loadLibrary("n4java");
		VfsManager context = new VfsManager();
		SafeFileSystem services = context.getServices();
		NKernelServer kernel = new NKernelServer(true);
		services.createNode("/sys/nebula/kernel", kernel);
		kernel.newNRoot("ntectonicusserver", "/sys/servers/tectonicus");
		services.createNode("/sys/servers/time", clock);
		new MathsManager(context, "/sys/servers/mathserver");
		TimedSimulation simulation = new TimedSimulation(context, "/sys/servers/physicalserver", 0.05f);
		// no air: nothing but the body's own forces
		TectonicusBody environment = new TectonicusBody(context, -1000, 1000, -100, 10000, -1000, 1000,
				5.0f, 2000.0f, 3750.0f, 0.0f, 5000.0f, 15000.0f);
		simulation.getWorld().addEnvironment(environment);
		services.createNode("/elmeno/physicsData/environment/ship_environment", environment);
		return context;
	}

	@Test
	public void aBodyStepsUnderItsForces() throws Exception
	{
		Clock clock = new Clock();
		VfsManager context = physics(clock);
		SafeFileSystem services = context.getServices();
		TimedSimulation simulation = (TimedSimulation)services.getNodeValue("/sys/servers/physicalserver");
		PhysicsEnvironment environment = (PhysicsEnvironment)services.getNodeValue("/elmeno/physicsData/environment/ship_environment");

		// a piece of ship, as ShipPieceExplosion throws it: 2 kg, 100 m up, pushed down by a force of 80 N
		PhysicalBody piece = new PhysicalBody(context, "piece");
		piece.getConstants().setMass(2);
		piece.setDirty(true);
		piece.setFrozen(true);
		piece.setActive(true);
		piece.setPosition(new Vector3D(10, 100, 0));
		environment.collide(piece);
		MovingObject force = new MovingObject(context, new Vector3D(0, 0, 0), new Vector3D(0, -1, 0));
		piece.applyMotion(force);
		FloatParameterAgent strength = new FloatParameterAgent(context);
		force.handleEvent(strength);
		strength.setValue(80f);

		// one second of the physical server's steps: a = -40 m/s2
		simulation.tick();
		clock.now = 1.0;
		simulation.tick();

		Vector3D position = new Vector3D(), velocity = new Vector3D();
		piece.getPosition(position);
		piece.getVelocity(velocity);
		assertEquals(-40, velocity.yComponent, 1e-3);
		assertEquals(100 - 20, position.yComponent, 1e-3);
		assertEquals(10, position.xComponent, 1e-4);

		// the force gone, the piece keeps its speed; the ground stops it
		force.update();
		clock.now = 2.0;
		simulation.tick();
		piece.getPosition(position);
		assertEquals(80 - 40, position.yComponent, 1e-3);
		clock.now = 4.0;
		simulation.tick();
		piece.getPosition(position);
		piece.getVelocity(velocity);
		assertEquals(0, position.yComponent, 1e-3);
		assertEquals(0, velocity.yComponent, 1e-3);
	}
}
