/*
 * Both tests load the client settings, turn the data archive off, point the level directory at
 * training_ring and start a context through ClientHud.start(). The first registers maths, octree,
 * collision and builder managers, adds two BackgroundBuilders and runs a single update, then
 * counts what each octree renders. The second links the rch folder into the base directory and
 * sets up the ship environment, RCH parser, local actor node, module manager and GateRegistry. It
 * then makes a GateGroupModule whose actor launch builds each gate at once, and checks the gates
 * that reach the registry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import solvilix.kernel.ActorAddress;

import elmeno.builder.application.BackgroundBuilder;
import elmeno.role.ComponentActor;
import elmeno.role.RCHComponentActor;
import elmeno.role.RCHParser;
import elmeno.role.application.Gate;
import elmeno.server.maths.Vector3D;

/**
 * A track's level builds through the game's own builders on the Nebula stand-in: TrackScene's
 * BackgroundBuilders read data/levels/training_ring (tracklights.pos and the unlocked-background
 * directory), make a model per object and put each into its octree; GameServers' GateGroupModule
 * launches a gate actor (rch/environment/gate.rch) per gate of its gates.pos, each in the gate server.
 */
public class TrackLevelBuildTest
{
    @Test
    public void buildsTheTrackLightsAndBackgrounds() throws Exception
    {
        ClientSettings.load();
        DataArchive.disableArchive();
        GameConfig.setString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR, "training_ring");
        VfsManager context = ClientHud.start();
        context.getServices().createNode("/usr/assign/nebula_actor_path", "/usr/entity");
        new MathsManager(context, "/sys/servers/mathserver");
        OctreeManager octrees = new OctreeManager(context);
        // These octree names must match the third argument of the BackgroundBuilders below, and
        // get() looks them up by the same names.
        octrees.add(new OctreeView(context, "track lights"));
        octrees.add(new OctreeView(context, "unlocked_background"));
        new CollisionManager(context);
        BuilderManager builders = new BuilderManager(context);

        builders.addBuilder(new BackgroundBuilder(context, "tracklights.pos", false, "track lights", true, "track"));
        builders.addBuilder(new BackgroundBuilder(context, "unlocked-background", true, "unlocked_background", false));
        // The counts are checked right after this one update, so both builders must finish within
        // it.
        builders.update();

        // The far render distance of 100000 is there to keep every object in range, so the counts
        // are those of the level data: 8 track lights and 3 unlocked backgrounds.
        assertEquals(8, octrees.get("track lights").render(100000.0f));
        assertEquals(3, octrees.get("unlocked_background").render(100000.0f));
    }

    @Test
    public void makesAGatePerGateOfTheLevel() throws Exception
    {
        ClientSettings.load();
        DataArchive.disableArchive();
        GameConfig.setString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR, "training_ring");
        final VfsManager context = ClientHud.start();
        SafeFileSystem services = context.getServices();
        File base = new File((String)services.getNodeValue("/share/assign/base_directory"));
        // This lets rch/environment/gate.rch resolve under the base directory. createSymbolicLink
        // throws if an rch entry already exists there.
        Files.createSymbolicLink(new File(base, "rch").toPath(), new File("rch").getAbsoluteFile().toPath());
        new MathsManager(context, "/sys/servers/mathserver");
        PhysicsRulesTest.shipEnvironment(context);
        services.createNode("/sys/servers/rchparser", new RCHParser(context, new Properties(), false));
        // Parent node for the gate actors that addActorWithOwner registers below.
        services.createNode(ComponentActor.LOCAL_ACTORS_PATH, null);
        new ModuleManager(context);
        GateRegistry gates = new GateRegistry(context);

        // each gate a local actor, built at once here (the game process builds it over the next frames)
        new GateGroupModule(context) {
            // It is pre-incremented before use, so the first gate is named and registered as
            // gate1.
            int launched;
            // It runs once for each actor the module launches. The data must be a
            // ComponentActor.InitData, or the cast throws ClassCastException.
            public void addActorWithOwner(Class type, Object data) {
                RCHComponentActor gate = new RCHComponentActor(context);
                gate.setAddress(new ActorAddress("gate" + ++launched, true));
                context.getServices().createNode(ComponentActor.LOCAL_ACTORS_PATH + "/gate" + launched, gate);
                gate.buildDocument(((ComponentActor.InitData)data).getParameters(), ((ComponentActor.InitData)data).getDocument(), true);
            }
        }.getDelay();

        // Gate index i holds order i+1, so index 0 has order 1 and index 7 has order 8; a null at
        // index 8 means exactly eight gates.
        for (int i = 0; i < 8; i++)
            assertEquals(i + 1, gates.getGate(i).getOrder());
        assertNull(gates.getGate(8));
        Vector3D position = new Vector3D();
        gates.getGate(0).getTarget().getPosition(position);
        // The first gate's target lies at z = -600, within a tolerance of 1e-3.
        assertEquals(-600, position.zComponent, 1e-3);
        // The third gate, index 2, carries a power-up value of 2.
        assertEquals(2, gates.getGate(2).getInt(Gate.POWERUP_KEY));
    }
}
