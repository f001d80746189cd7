package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import n4java.NKernelServer;
import n4java.input.NebulaInputServer;

/**
 * A game client's services for its HUD, made in the order the client's display state makes them
 * (Nebula and its display, the time server, the scene managers, input, the graphic settings, controls,
 * sounds, the HUD), on the Nebula stand-in and a base directory holding the shipped cfg/ and data/
 * (game items in ../devgameitems).
 */
public class ClientHud
{
    public static VfsManager start() throws IOException
    {
        // Defaults to a client that makes its own controls.
        return start(true);
    }

    /** Without the controls when controls is false: a client's MenuWindowGroup (DisplayActor) makes them. */
    public static VfsManager start(boolean controls) throws IOException
    {
        // The native library is loaded before any Nebula object is made.
        System.loadLibrary("n4java");
        // the client's base directory ("user data") with the development game items beside it
        File base = new File(Files.createTempDirectory("client").toFile(), "user data");
        File items = new File(base.getParentFile(), "devgameitems");
        items.mkdirs();
        // Relative paths: the working directory must hold data/ and cfg/.
        Files.copy(new File("data/devgameitems/gameitems.txt").toPath(), new File(items, "gameitems.txt").toPath());
        new File(base, "cfg").mkdirs();
        for (String name : new String[] { "controls-default.cfg", "mouse-default.cfg", "graphic-default.cfg" })
            Files.copy(new File("cfg", name).toPath(), new File(base, "cfg/" + name).toPath());
        // data is linked, not copied, so the file system must support symbolic links.
        Files.createSymbolicLink(new File(base, "data").toPath(), new File("data").getAbsoluteFile().toPath());

        VfsManager context = new VfsManager();
        SafeFileSystem services = context.getServices();
        // The base directory node is set before NebulaManager and the managers after it are made.
        services.createNode("/share/assign/base_directory", base.getPath());
        NebulaManager nebula = new NebulaManager(context);
        nebula.openDisplay(false, 800, 600, 32);
        // Read after openDisplay. The time server and the input server both take this kernel.
        NKernelServer kernel = (NKernelServer) services.getNodeValue("/sys/nebula/kernel");
        services.createNode("/sys/servers/time", new FrameTimer(kernel));
        new ViewManager(context);
        new GraphicManager(context);
        new SoundManagerModule(context);
        new OctreeElementRegistry(context);
        new FrameRateMonitor(context);
        new SceneManager(context);
        services.createNode("/sys/servers/nebinputserver", new NebulaInputServer(kernel));
        new InputServer(context);
        new ConfigManager(context).register("graphic", "graphic", GraphicsOptionsDialog.OPTION_KEYS, true);
        if (controls)
            new ControlManager(context);
        new SoundPlayer(context, new SoundCue(context, "/elmeno/managers/simple_sound_cue", "data/sounds/simple.cue", EventNames.class));
        new HudManager(context, GameConstants.WINDOW_NAMES);
        return context;
    }
}
