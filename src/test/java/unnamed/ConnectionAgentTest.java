package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import bugtracker.BugTracker;

/**
 * The client's connection: the program's own ConnectionAgent
 * connects to the game server command's server on 127.0.0.1 and creates the
 * game; its GameLauncher waits for the games list, creates the ClientAgent,
 * which takes the server's ServerInfoMessage and joins the game. With no
 * server, ConnectionAgent gives up after its 30 s with ConnectionFailedScreen.
 */
public class ConnectionAgentTest
{
    /**
     * The passwall uses PORT+90, and the no-server test uses PORT+300, where nothing should
     * listen.
     */
    private static final int PORT = 47610;

    private static Process server;

    /**
     * Synchronized because the server's reader thread appends while tests read. Iteration must
     * still hold the list's lock, as await does.
     */
    private static final List<String> out = Collections.synchronizedList(new ArrayList<String>());

    private static VfsManager context;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // An absolute path outside the project, so write access there is needed. REPLACE_EXISTING
        // lets repeated runs overwrite it.
        File items = new File("/dev/elmeno-data/devgameitems/gameitems.txt");
        items.getParentFile().mkdirs();
        Files.copy(new File("data/devgameitems/gameitems.txt").toPath(), items.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Started first so the server boots while the client is set up. Readiness is checked at
        // the end of this method.
        server = ClientSettings.startGameServer(PORT, out);
        BugTracker.configure(null, "dev");
        ClientSettings.load();
        // Needs load() first: loadLanguage writes into the loaded GameConfig.
        ClientSettings.loadLanguage();

        context = client();

        // the player's settings (data/client/astronoid.properties' values), on the server started here
        String[][] settings = { { "server-ip-str", "127.0.0.1" }, { "passwall-ip-str", "127.0.0.1" },
                { "game-id-str", "game1" }, { "version-str", "dev" }, { "game-key-str", "key1" },
                { "user-id-str", "user1" }, { "nickname-str", "Nick1" }, { "player-id-str", "pla1" },
                { "player-key-str", "plakey1" }, { "cl-id-str", "1" }, { "ship-id-str", "1" },
                { "ship-rch-str", "ships/swift" }, { "cir-level-directory-str", "training_ring" },
                { "game-mode-str", "course" }, { "language-str", "english" } };
        for (String[] setting : settings)
            GameConfig.setString(toKey(setting[0]), setting[1]);
        // Set after client(), so the ports take effect before any test connects.
        GameConfig.setInt(ConfigKeys.P_SERVER_PORT_INT, PORT);
        GameConfig.setInt(ConfigKeys.P_PASSWALL_PORT_INT, PORT + 90);
        GameConfig.setInt(ConfigKeys.P_LEVEL_GROUP_INT, 1);
        GameConfig.setInt(ConfigKeys.P_LEVEL_ID_INT, 1);
        GameConfig.setInt(ConfigKeys.P_RACE_LAPS_INT, 3);
        GameConfig.setInt(ConfigKeys.P_RACE_PER_TRACK_INT, 1);
        GameConfig.setBoolean(ConfigKeys.P_IS_MASTER_BOOL, true);
        GameConfig.setBoolean(ConfigKeys.P_LOCAL_DATA_BOOL, true);
        // Waits at most 200 × 50 ms = 10 s for the server's listening line.
        assertTrue(out.toString(), await(out, "UDPReceiver listening on port " + PORT));
    }

    /**
     * A client's services as its display state makes them (the controls are MenuWindowGroup's DisplayActor's), its items,
     * the module manager (updating the connection's modules in ClassRefHolder's order) and the loading window.
     */
    private static VfsManager client() throws Exception
    {
        // false: the controls are made by DisplayActor, not here.
        VfsManager client = ClientHud.start(false);
        SafeFileSystem services = client.getServices();
        String base = (String) services.getNodeValue("/share/assign/base_directory");
        // The same devgameitems directory ClientHud made beside the base directory.
        Files.copy(new File("data/devgameitems/getavailableitems.txt").toPath(),
                new File(base, "../devgameitems/getavailableitems.txt").toPath());
        // Registration order is the order in which the modules are updated.
        ClassRegistry updates = new ClassRegistry();
        updates.register(ConnectionAgent.class);
        updates.register(GameLauncher.class);
        updates.register(DisplayActor.class);
        new ModuleManager(client).setUpdateClasses(updates);
        ((HudManager) services.getNodeValue("/elmeno/manager/hud_manager")).addScreen(new LoadingWindowGroup());
        return client;
    }

    /** The ConfigKeys field of a property name (foo-bar-int is P_FOO_BAR_INT). */
    private static String toKey(String property) throws Exception
    {
        // For example, server-ip-str reads the field P_SERVER_IP_STR. An unknown name throws
        // NoSuchFieldException.
        return (String) ConfigKeys.class.getField("P_" + property.toUpperCase().replace('-', '_')).get(null);
    }

    @AfterClass
    public static void stopServer()
    {
        server.destroy();
    }

    private static boolean await(List<String> lines, String line) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            // Iterating a synchronized list requires holding its lock.
            synchronized (lines)
            {
                for (String l : lines)
                    if (l.contains(line))
                        return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the client's module manager (ModuleManager.update, in the client's update order) until done (at most 20 s). */
    private static boolean run(ModuleManager manager, Callable<Boolean> done) throws Exception
    {
        // At most 500 × 40 ms = 20 s of sleeping, plus the time taken by updates.
        for (int i = 0; i < 500; i++)
        {
            manager.update();
            if (done.call())
                return true;
            Thread.sleep(40);
        }
        return false;
    }

    @Test
    public void theClientCreatesTheGameAndTakesTheServersInfo() throws Exception
    {
        final SafeFileSystem services = context.getServices();
        // ConnectingMenu: PostDataState's ConnectionAgent connects and the server opens the game
        ModuleManager manager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        manager.enqueueTask(new ConnectingMenu(context));
        assertTrue(out.toString(), run(manager, () -> out.toString().contains("Player joined: ")));
        assertTrue(out.toString(), out.toString().contains("Game opened: "));

        // then PlayerHudState: its GameLauncher waits for the games list, its client agent takes the server's info
        // (its track) and joins the game's list
        GameConfig.setString(ConfigKeys.P_CIR_NAME_STR, "");
        assertTrue(run(manager, () -> services.hasNode("/sys/agents/client")
                && GameConfig.getString(ConfigKeys.P_CIR_NAME_STR).equals("Training ring")
                && ((GameProcess) services.getNodeValue("/elmeno/game_process")).hasGamesList()));
    }

    @Test
    public void withNoServerTheConnectionFails() throws Exception
    {
        VfsManager alone = client();
        int port = GameConfig.getInt(ConfigKeys.P_SERVER_PORT_INT);
        // Nothing listens on PORT+300. The original port is restored in finally, because test
        // order is not fixed.
        GameConfig.setInt(ConfigKeys.P_SERVER_PORT_INT, PORT + 300);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush, so the client's error line shows up in printed while the loop polls.
        System.setOut(new PrintStream(printed, true));
        try
        {
            ModuleManager manager = (ModuleManager) alone.getServices().getNodeValue("/elmeno/manager/module_manager");
            manager.enqueueTask(new ConnectingMenu(alone));
            // 1000 rounds of 40 ms is about 40 s, longer than ConnectionAgent's 30 s give-up.
            for (int i = 0; i < 40 * 25 && !printed.toString().contains("[error] connection failed: "); i++)
            {
                manager.update();
                Thread.sleep(40);
            }
        }
        finally
        {
            System.setOut(stdout);
            GameConfig.setInt(ConfigKeys.P_SERVER_PORT_INT, port);
        }
        assertTrue(printed.toString(), printed.toString().contains("[error] connection failed: Can not contact Astronoid server."));
    }
}
