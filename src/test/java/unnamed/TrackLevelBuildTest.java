package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import elmeno.builder.application.BackgroundBuilder;

/**
 * A track's level builds through the game's own builders on the Nebula stand-in: TrackScene's
 * BackgroundBuilders read data/levels/training_ring (tracklights.pos and the unlocked-background
 * directory), make a model per object and put each into its octree.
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
        octrees.add(new OctreeView(context, "track lights"));
        octrees.add(new OctreeView(context, "unlocked_background"));
        new CollisionManager(context);
        BuilderManager builders = new BuilderManager(context);

        builders.addBuilder(new BackgroundBuilder(context, "tracklights.pos", false, "track lights", true, "track"));
        builders.addBuilder(new BackgroundBuilder(context, "unlocked-background", true, "unlocked_background", false));
        builders.update();

        assertEquals(8, octrees.get("track lights").render(100000.0f));
        assertEquals(3, octrees.get("unlocked_background").render(100000.0f));
    }
}
