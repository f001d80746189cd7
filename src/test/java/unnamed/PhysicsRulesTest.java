package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;

import n4java.NKernelServer;

import solvilix.kernel.ActorAddress;

import elmeno.interact.data.CollisionInteractionData;
import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;
import elmeno.role.RCHParser;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleParameterValues;
import elmeno.role.application.Destructible;
import elmeno.role.application.RootRigidBody;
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
		services.createNode("/sys/servers/time", clock);
		new MathsManager(context, "/sys/servers/mathserver");
		shipEnvironment(context);
		return context;
	}

	/** The simulation and the ships' environment that the ships' bodies fly in (RootRigidBody puts them there) */
	static void shipEnvironment(VfsManager context)
	{
		((NKernelServer)context.getServices().getNodeValue("/sys/nebula/kernel")).newNRoot("ntectonicusserver", "/sys/servers/tectonicus");
		TimedSimulation simulation = new TimedSimulation(context, "/sys/servers/physicalserver", 0.05f);
		// no air: nothing but the body's own forces
		TectonicusBody environment = new TectonicusBody(context, -1000, 1000, -100, 10000, -1000, 1000,
				5.0f, 2000.0f, 3750.0f, 0.0f, 5000.0f, 15000.0f);
		simulation.getWorld().addEnvironment(environment);
		context.getServices().createNode("/elmeno/physicsData/environment/ship_environment", environment);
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

	// ---------------------------------------------------------------- collisions and damage

	private static final String SHIP =
		"component ship\n"
		+ "    role RootRigidBody\n        float mass 1\n        vector position 0 0 0\n        matrix orientation 1 0 0 0 1 0 0 0 1\n"
		+ "    role Destructible\n        float hit_points 100\n        float crash_damage 50\n        float ground_damage 30\n        float radius 2\n"
		+ "    role Destructor\n        string type ship\n        string surface metal\nend\n";

	private static final String ROCK =
		"component rock\n"
		+ "    role RootRigidBody\n        float mass 1000\n        vector position 0 0 0\n        matrix orientation 1 0 0 0 1 0 0 0 1\n"
		+ "    role Destructor\n        string type static_object\n        string surface dust\nend\n";

	/** A ship and a second object built from their descriptions, in the collide space as CollideObjects (the ship of the players' class "other"). */
	private RCHComponentActor[] ships;
	private CollisionManager collisions;

	private void twoShips(Vector3D a, Vector3D b, String second, String secondClass) throws IOException
	{
		ClientSettings.load();
		DataArchive.disableArchive();
		VfsManager context = ClientHud.start();
		SafeFileSystem services = context.getServices();
		File base = new File((String)services.getNodeValue("/share/assign/base_directory"));
		new File(base, "rch/test").mkdirs();
		FileWriter writer = new FileWriter(new File(base, "rch/test/ship.rch"));
		writer.write(SHIP);
		writer.close();
		writer = new FileWriter(new File(base, "rch/test/rock.rch"));
		writer.write(ROCK);
		writer.close();
		new MathsManager(context, "/sys/servers/mathserver");
		shipEnvironment(context);
		services.createNode("/sys/servers/rchparser", new RCHParser(context, new Properties(), false));
		services.createNode("/solvilix/game process/local actors", null);
		collisions = new CollisionManager(context);
		ships = new RCHComponentActor[] { ship(context, "ship_a", "test/ship", a), ship(context, "second", second, b) };
		String[] classes = { "other", secondClass };
		for (int i = 0; i < ships.length; i++)
		{
			CollideObject hull = new CollideObject(context, ships[i].getRole(1).getComponent(), classes[i], null, true);
			collisions.addObject(hull);
			collisions.addToGroup(classes[i], hull);
		}
	}

	private static RCHComponentActor ship(VfsManager context, String name, String document, Vector3D position)
	{
		RoleParameterValues values = new RoleParameterValues();
		values.addParameter(RootRigidBody.class.getName(), 3, RootRigidBody.POSITION_KEY, position);
		RCHComponentActor actor = new RCHComponentActor(context);
		actor.setAddress(new ActorAddress(name, true));
		context.getServices().createNode(ComponentActor.LOCAL_ACTORS_PATH + "/" + name, actor);
		actor.buildDocument(values, document, true);
		assertTrue(actor.isBuilt());
		return actor;
	}

	/** The collide step of the interaction module: the engine collides, the handler of the players' class reads the reports. */
	private ArrayList collide(VfsManager context)
	{
		collisions.update();
		ArrayList interactions = new ArrayList();
		new CollisionResolver(context, "other").handleCollisions(interactions);
		return interactions;
	}

	@Test
	public void aCollisionBetweenTwoShipsIsReportedAndResolved() throws Exception
	{
		twoShips(new Vector3D(0, 0, 0), new Vector3D(1.5f, 0, 0), "test/ship", "other");
		VfsManager context = ships[0].getRole(1).getContext();
		Destructible hullA = (Destructible)ships[0].getRole(1);
		Destructible hullB = (Destructible)ships[1].getRole(1);
		// a head-on approach, slowed down by the hit in the last step (the previous state is kept in the secondary variables)
		hullA.getBody().setVelocity(new Vector3D(10, 0, 0));
		hullB.getBody().setVelocity(new Vector3D(-6, 0, 0));
		hullA.getBody().getSecondaryVariables().setVelocity(new Vector3D(20, 0, 0));
		hullB.getBody().getSecondaryVariables().setVelocity(new Vector3D(-6, 0, 0));
		hullA.getBody().mass = hullB.getBody().mass = 1;      // the masses the physics step integrated

		ArrayList interactions = collide(context);

		// one report seen from each hull: ship B's hull hits A, A's hull hits B
		assertEquals(2, interactions.size());
		RoleInteraction onA = (RoleInteraction)interactions.get(0);
		assertEquals("Collision", onA.getName());
		assertSame(ships[1].getRole(2), onA.getFirstRole());
		assertSame(hullA, onA.getSecondRole());
		CollisionInteractionData data = (CollisionInteractionData)onA.getPayload();
		// resolved as an elastic collision of equal masses: A leaves with B's velocity
		assertEquals(-6, data.impulse.xComponent, 1e-4);
		// A is put back halfway between B's surface facing it and its centre
		assertEquals((1.5f - 1 + 0) / 2, data.normal.xComponent, 1e-4);
		// pointing from B to A
		assertEquals(-1, data.pointA.xComponent, 1e-4);
	}

	@Test
	public void aCrashDamagesTheShip() throws Exception
	{
		// a ship flying into a rock
		twoShips(new Vector3D(0, 0, 0), new Vector3D(1.5f, 0, 0), "test/rock", "static");
		VfsManager context = ships[0].getRole(1).getContext();
		Destructible hullA = (Destructible)ships[0].getRole(1);
		hullA.getBody().setVelocity(new Vector3D(10, 0, 0));
		// the client's services the crash reaction uses: the client agent, the actors' scene
		context.getServices().createNode("/sys/agents/client", null);
		new OctreeManager(context);
		((NKernelServer)context.getServices().getNodeValue("/sys/nebula/kernel")).newNRoot("nvisnode", "/lib/prender");
		((SceneManager)context.getServices().getNodeValue("/elmeno/manager/scene_manager")).addElement(new ActorScene(context));

		RoleInteraction crash = (RoleInteraction)collide(context).get(0);
		new ShipDestructionRole(context).react(crash);

		// crash_damage times the impact factor of ShipDestructionRole (10 m/s against the rock at rest: (10 / 150)^2)
		assertEquals(100 - 50 * (10f * 10f) / (150 * 150), hullA.getHitPoints(), 1e-4);
		assertFalse(hullA.isDestroyed());
		assertEquals("coll_ship_object", hullA.getLastCause());
	}
}
