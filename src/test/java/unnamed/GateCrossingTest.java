/*
 * Builds a race server, three gates and a racer ship from .rch descriptions written to a temporary
 * base directory, and registers each as a local actor in a fresh VfsManager. It then feeds
 * gate-racer collisions through GateCrossRule and GateReaction. Each crossing checks that the rule
 * yields exactly one GateCross interaction, lets the reaction apply it, and updates the race and
 * ship actors. The racer's gate index is checked after each crossing, for gates 1, 3, 2, 3 in
 * turn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;

import solvilix.kernel.ActorAddress;

import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;
import elmeno.role.RCHParser;
import elmeno.role.RoleInteraction;
import elmeno.role.RoleParameterValues;
import elmeno.role.application.Gate;
import elmeno.role.application.RaceServer;
import elmeno.role.application.Racer;

/**
 * A ship crossing gates: the gate crossing rule turns a collision of a gate and a racer into a
 * "GateCross" interaction, the gate reaction passes the gate to the racer (roles' Racer, built from
 * .rch descriptions): gates crossed in order are counted, a gate crossed after a skipped one is not.
 */
public class GateCrossingTest
{
    private VfsManager context;
    private RCHComponentActor race, ship;
    private Gate[] gates = new Gate[3];
    private Racer racer;

    @Test
    public void gatesCountInTheirOrderAndNotAfterASkippedGate() throws IOException
    {
        // Called from the test rather than as a JUnit fixture. The rule and reaction are built
        // only after the actors exist.
        setUp();
        GateCrossRule rule = new GateCrossRule(context);
        GateReaction reaction = new GateReaction(context);
        // The race actor is updated once before and once after startRace, and before any gate is
        // crossed.
        step();
        ((RaceServer)race.getRole(0)).startRace();
        step();

        cross(rule, reaction, gates[0]);
        // The expected indices 0, 0, 1, 2 for gates 1, 3, 2, 3 show that crossing gate 3 out of
        // order changes nothing, and that gate 3 counts once gate 2 has been crossed.
        assertEquals(0, racer.getRaceProperties().getGateIndex());
        cross(rule, reaction, gates[2]);            // gate 2 skipped: gate 3 not counted
        assertEquals(0, racer.getRaceProperties().getGateIndex());
        cross(rule, reaction, gates[1]);
        assertEquals(1, racer.getRaceProperties().getGateIndex());
        cross(rule, reaction, gates[2]);
        assertEquals(2, racer.getRaceProperties().getGateIndex());
    }

    private void cross(GateCrossRule rule, GateReaction reaction, Gate gate)
    {
        ArrayList interactions = new ArrayList();
        // The gate is passed before the racer, and every other argument is null; the test expects
        // the interaction to come from these two alone.
        rule.onCollision(interactions, null, null, gate, racer, null, null);
        assertEquals(1, interactions.size());
        RoleInteraction crossing = (RoleInteraction)interactions.get(0);
        assertEquals("GateCross", crossing.getName());
        reaction.react(crossing);
        // Both actors are updated after every reaction, so each later crossing starts from the
        // state the last one left.
        step();
    }

    private void setUp() throws IOException
    {
        System.loadLibrary("n4java");
        ClientSettings.load();
        // Three gates, matching the gates array, and two laps, with shooting turned off.
        GameConfig.setInt(ConfigKeys.P_GATE_NB_INT, 3);
        GameConfig.setInt(ConfigKeys.P_RACE_LAPS_INT, 2);
        GameConfig.setBoolean(ConfigKeys.P_SHOOT_MODE_BOOL, false);

        // A new temporary directory becomes the base directory, holding the three descriptions
        // under rch/test.
        File base = Files.createTempDirectory("rch").toFile();
        write(base, "rch/test/race.rch",
              "component race\n    role RaceServer\n        float start_speed 0\n        float countdown 0\nend\n");
        // The gate description gives number and order 0; values passed at launch replace both for
        // each gate.
        write(base, "rch/test/gate.rch",
              "component gate\n    role Gate\n        int gate_number 0\n        int gate_order 0\n        string message \"\"\n"
              + "        int powerup -1\n        vector position 0 0 0\n        matrix orientation 1 0 0 0 1 0 0 0 1\nend\n");
        write(base, "rch/test/ship.rch",
              "component ship\n    role Racer\n        string nickname \"alice\"\n        float resurrection_delay 3\nend\n");

        DataArchive.disableArchive();
        context = new VfsManager();
        SafeFileSystem services = context.getServices();
        services.createNode("/share/assign/base_directory", base.getPath());
        services.createNode("/sys/servers/time", new FrameTimer2());
        services.createNode("/elmeno/manager/collide_object_manager", null);
        new GateRegistry(context);
        services.createNode("/sys/servers/rchparser", new RCHParser(context, new Properties(), false));
        // These nodes are created, some with null values, before any actor is launched.
        services.createNode("/solvilix/game process/local actors", null);

        // The race is launched first, then the gates, then the ship. Each name is also the actor's
        // node name under the local actors path.
        race = launch("race", "test/race", null);
        for (int i = 0; i < gates.length; ++i)
        {
            RoleParameterValues values = new RoleParameterValues();
            // Gate i gets number and order i + 1, so gates[0] is gate 1 and gates[2] is gate 3.
            values.addParameter(Gate.class.getName(), 0, Gate.GATE_NUMBER_KEY, new Integer(i + 1));
            values.addParameter(Gate.class.getName(), 0, Gate.GATE_ORDER_KEY, new Integer(i + 1));
            // Role 0 is the only role gate.rch declares.
            gates[i] = (Gate)launch("gate" + (i + 1), "test/gate", values).getRole(0);
        }
        ship = launch("ship", "test/ship", null);
        racer = (Racer)ship.getRole(0);
    }

    private void step()
    {
        race.update();
        ship.update();
    }

    private RCHComponentActor launch(String name, String document, RoleParameterValues values)
    {
        // The actor is stored under LOCAL_ACTORS_PATH with its name before buildDocument runs. A
        // document name such as test/race matches the file rch/test/race.rch written by setUp.
        RCHComponentActor actor = new RCHComponentActor(context);
        actor.setAddress(new ActorAddress(name, true));
        context.getServices().createNode(ComponentActor.LOCAL_ACTORS_PATH + "/" + name, actor);
        actor.buildDocument(values, document, true);
        return actor;
    }

    private static void write(File base, String path, String text) throws IOException
    {
        File file = new File(base, path);
        // Creates the rch/test directories on first use; FileWriter replaces any existing file.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
