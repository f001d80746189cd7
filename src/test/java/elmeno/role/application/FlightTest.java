package elmeno.role.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import n4java.NKernelServer;

import solvilix.kernel.ActorAddress;
import solvilix.kernel.ActorAgent;

import unnamed.MathsManager;
import unnamed.PhysicalBody;
import unnamed.SafeFileSystem;
import unnamed.TectonicusBody;
import unnamed.TimeServer;
import unnamed.TimedSimulation;
import unnamed.VfsManager;

import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * The flight roles on a ship built from its .rch description by RCHParser and RCHBuilder,
 * stepped by the physical server: the player's keys reach MainReactor and Steering as the
 * control manager hands them over, TriRepartitor pushes the ship's body by its thrusters.
 */
public class FlightTest
{
    /** The game clock, moved by the test. */
    static class Clock extends TimeServer
    {
        /**
         * Starts at 0 and moves only when fly() adds 0.05 a step.
         */
        double now;
        public void tick() {}
        public double getTotalSeconds() { return now; }
        public double getFrameSeconds() { return 0.05; }
        public double getElapsedSeconds() { return now; }
    }

    /**
     * Role indices follow the document order: 0 RootRigidBody, 1 MainReactor, 2 TriRepartitor, 3
     * Steering. getRole() relies on this order.
     */
    private static final String SHIP =
        "component ship\n"
        + "    role RootRigidBody\n        float mass 1000\n        vector position 0 100 0\n        matrix orientation 1 0 0 0 1 0 0 0 1\n"
        + "    component locomotor\n"
        + "        role MainReactor\n            int forward_steps 5\n            int backward_steps 2\n            float push 20000\n"
        + "        role TriRepartitor\n            int divisions 3\n            int row 2\n            int column 1\n            vector direction 0 0 -1\n"
        + "            vector thruster1 0 2 5\n            vector thruster2 -3 -1 5\n            vector thruster3 3 -1 5\n"
        + "        role Steering\n            float gain 500\n            float response_time 0.5\n"
        + "    end\nend\n";

    @Test
    public void theShipFliesWhereItsKeysSay() throws IOException
    {
        Clock clock = new Clock();
        VfsManager context = physics(clock);
        SafeFileSystem services = context.getServices();
        TimedSimulation simulation = (TimedSimulation)services.getNodeValue("/sys/servers/physicalserver");

        RCHComponentActor ship = new RCHComponentActor(context);
        ship.setAddress(new ActorAddress("ship", true));
        services.createNode(ComponentActor.LOCAL_ACTORS_PATH + "/ship", ship);
        ship.buildDocument(null, "test/ship", true);
        assertTrue(ship.isBuilt());
        // Index 2, TriRepartitor, is not read directly; it acts through the body.
        RootRigidBody hull = (RootRigidBody)ship.getRole(0);
        MainReactor reactor = (MainReactor)ship.getRole(1);
        Steering steering = (Steering)ship.getRole(3);
        // the ship's body in the physical server's world (RootRigidBody put it in the ships' environment)
        PhysicalBody body = hull.getRigidBody();
        body.setDirty(true);
        body.setFrozen(true);
        body.setActive(true);

        // full power forward: five presses of lg_ctrl_increase_engine_power, one too many is lost
        for (int i = 0; i < 6; ++i) reactor.onFlagChanged(MainReactor.INCREASE_CONTROL_NAME, true);
        assertEquals(5, reactor.getStep());
        steering.onFlagChanged("lg_ctrl_roll_left", true);
        // One second is 20 steps of 0.05 s.
        fly(ship, simulation, clock, 1.0);

        // 20000 N on 1000 kg for one second, along the nose (-z), a third by each thruster
        Vector3D position = new Vector3D(), velocity = new Vector3D();
        Matrix3D orientation = new Matrix3D();
        body.getPosition(position);
        body.getVelocity(velocity);
        body.getOrientation(orientation);
        assertEquals(-20, velocity.zComponent, 1e-3);
        assertEquals(-10, position.zComponent, 1e-3);
        assertEquals(0, position.xComponent, 1e-4);
        // Without gravity on the ship, its height stays at the description's 100.
        assertEquals(100, position.yComponent, 1e-4);
        // rolled left about the nose, the nose kept
        assertTrue(orientation.m01 > 0.1f);
        assertEquals(1, orientation.m22, 1e-4);

        // another client's shadow of the ship takes the truth's state
        RCHComponentActor shadow = new RCHComponentActor(context);
        shadow.setAddress(new ActorAddress("ship", false));
        shadow.buildDocument(null, "test/ship", true);
        // The state carries the reactor's step and Steering's flags, so a shadow built fresh
        // matches the truth after one setState.
        shadow.setState(ship.getState());
        assertEquals(5, ((MainReactor)shadow.getRole(1)).getStep());
        assertTrue(((Steering)shadow.getRole(3)).isFlag4Set());
    }

    /** The kernel's agent of a distributed actor holding its truth: what it would broadcast to the shadows' bc_r role. */
    static class TruthAgent extends ActorAgent
    {
        /**
         * Every input in the order it was sent, to be replayed on the shadow.
         */
        final List sent = new ArrayList();
        /**
         * active is set directly so the actor treats this agent as live.
         */
        TruthAgent(RCHComponentActor actor) { super(actor, null); actor.setAgent(this); active = true; }
        public boolean isTruthHolder() { return true; }
        /**
         * The input is also fed back to the truth's own actor, which is why the truth's step
         * counts the presses.
         */
        public void sendInput(Object data, boolean persistent) { sent.add(data); getActor().onData(data); }
    }

    @Test
    public void anotherClientsShadowFliesByTheTruthsKeys() throws IOException
    {
        VfsManager context = physics(new Clock());
        RCHComponentActor ship = new RCHComponentActor(context);
        // The address is not local. It is the agent's isTruthHolder that makes this actor the
        // truth.
        ship.setAddress(new ActorAddress("ship", false));
        TruthAgent agent = new TruthAgent(ship);
        ship.buildDocument(null, "test/ship", true);
        RCHComponentActor shadow = new RCHComponentActor(context);
        shadow.setAddress(new ActorAddress("ship", false));
        shadow.buildDocument(null, "test/ship", true);

        // two presses on the truth: each goes out through its agent, the shadow gets the same inputs
        MainReactor reactor = (MainReactor)ship.getRole(1);
        reactor.onFlagChanged(MainReactor.INCREASE_CONTROL_NAME, true);
        reactor.onFlagChanged(MainReactor.INCREASE_CONTROL_NAME, true);
        assertEquals(2, reactor.getStep());
        assertEquals(2, agent.sent.size());
        // Replayed in order, the same inputs give the shadow the same step.
        for (int i = 0; i < agent.sent.size(); ++i) shadow.onData(agent.sent.get(i));
        assertEquals(2, ((MainReactor)shadow.getRole(1)).getStep());
    }

    private static void fly(RCHComponentActor ship, TimedSimulation simulation, Clock clock, double seconds)
    {
        double end = clock.now + seconds;
        // One tick before the loop. Each step then runs: ship, math server, clock forward,
        // physical server.
        simulation.tick();
        while (clock.now < end) {
            ship.update();
            // PhysicsModule's step: the math server (the FlightControls' ramps), then the physical server
            ((MathsManager)ship.getRole(0).getContext().getServices().getNodeValue("/sys/servers/mathserver")).update();
            // Matches getFrameSeconds and the simulation's 0.05 s step, so each tick is one step
            // of physics.
            clock.now += 0.05;
            simulation.tick();
        }
    }

    /** The physics services as PhysicsModule starts them, an environment in air without gravity on the ship, the role services. */
    private static VfsManager physics(Clock clock) throws IOException
    {
        // The native library must be loaded before NKernelServer is made.
        System.loadLibrary("n4java");
        File base = Files.createTempDirectory("rch").toFile();
        RaceRulesTest.write(base, "rch/test/ship.rch", SHIP);

        VfsManager context = RaceRulesTest.roleContext(base, clock);
        SafeFileSystem services = context.getServices();
        NKernelServer kernel = new NKernelServer(true);
        services.createNode("/sys/nebula/kernel", kernel);
        kernel.newNRoot("ntectonicusserver", "/sys/servers/tectonicus");
        new MathsManager(context, "/sys/servers/mathserver");
        TimedSimulation simulation = new TimedSimulation(context, "/sys/servers/physicalserver", 0.05f);
        TectonicusBody environment = new TectonicusBody(context, -1000, 1000, -100, 10000, -1000, 1000,
                5.0f, 2000.0f, 3750.0f, 1.0f, 5000.0f, 15000.0f);
        simulation.getWorld().addEnvironment(environment);
        // RootRigidBody puts the ship's body in the environment registered here.
        services.createNode("/elmeno/physicsData/environment/ship_environment", environment);
        return context;
    }
}
