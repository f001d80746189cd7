/*
 * Loading module that connects to a game and then starts a client agent. build resolves the
 * nickname, registers this object as the game listener, sets up the process services, starts a
 * hook server in the kernel, creates the GameProcess and starts a 30-second deadline before
 * attaching. Each update processes hook messages and advances the loading bar until the games list
 * connects, which creates the client, or until the deadline passes, which reports an error;
 * refresh asks to join. cleanup deletes the nodes that build and createProcessServices created.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

import talraren.kernel.Kernel;

import solvilix.kernel.talraren.TalrarenHookServer;

import elmeno.agent.ChatAgent;
import elmeno.agent.ClientAgent;

public class GameLauncher extends GameModule implements StatusListener,
        Refreshable2 {

    public GameLauncher(VfsManager vfsManager) {
        super(vfsManager);
    }

    public int getPriority() {
        return 1;
    }

    public float getUpdateInterval() {
        return 0.1F;
    }

    public void build() {
        String nickname = GameConfig.getString(ConfigKeys.P_NICKNAME_STR);
        // The placeholder nickname __local becomes host name plus connection status, such as
        // myhost:status, and is saved back so later config reads see it.
        if (nickname.equals("__local")) {
            try {
                InetAddress inetaddress = InetAddress.getLocalHost();
                ConnectionAgent connectionAgent =
                        (ConnectionAgent) getModule(connectionAgentClass == null ?
                                (connectionAgentClass = loadClass("unnamed.ConnectionAgent")) : connectionAgentClass);
                nickname = String.valueOf(inetaddress.getHostName()) + ":" + connectionAgent.getConnectionStatus();
            } catch (UnknownHostException unknownhostexception) {
                // With assertions off, a failed host lookup leaves the nickname as __local, and
                // that value is still written back below.
                if (!assertionsDisabled)
                    throw new AssertionError(
                            "Unable to get local host name.");
            }
            GameConfig.setString(ConfigKeys.P_NICKNAME_STR, nickname);
        }
        SafeFileSystem fileSystem = getContext().getServices();
        fileSystem.createNode("/sys/listeners/game_listener", this);
        // cleanup deletes each node this call creates, so the two lists must stay in step.
        interactionManager = createProcessServices(getContext());
        
        Kernel kernel =
                (Kernel) fileSystem.getNodeValue("/sys/servers/talraren");
        hookServer = new TalrarenHookServer(getContext(), kernel);
        kernel.a(hookServer, "hook server", this, false);

        ConnectionAgent connectionAgent =
                (ConnectionAgent) getModule(connectionAgentClass == null ? (connectionAgentClass = loadClass("unnamed.ConnectionAgent")) : connectionAgentClass);
        gameProcess = new GameProcess(getContext(), connectionAgent.getCommunicator());
        fileSystem.createNode("/elmeno/game_process", gameProcess);
        
        // 30000 ms matches TIMEOUT_SECONDS and the divisor in update; attach comes last, after
        // every field it may need is set.
        deadline = System.currentTimeMillis() + 30000L;
        setLoadingProgress(0.0F);
        attach();
    }

    /**
     * The services a game process runs on (the game server's too): its scheduler's
     * periods, its interaction manager (returned) and its LOD evaluator.
     */
    public static ProcessInteractionManager createProcessServices(VfsManager context) {
        SafeFileSystem fileSystem = context.getServices();
        fileSystem.createNode("/share/constants/period_max", new Double(0.050000000000000003D));
        fileSystem.createNode("/share/constants/period_min", new Double(0.0001D));
        fileSystem.createNode("/share/constants/time_critical", new Double(5D));
        ProcessInteractionManager interactionManager = new ProcessInteractionManager(context);
        fileSystem.createNode("/sys/managers/interaction", interactionManager);
        fileSystem.createNode("/sys/managers/lod_evaluator",
                new PhysicsDefaults());
        return interactionManager;
    }

    public void update() {
        // Hook messages are processed before the timeout check, so they are handled even on
        // updates that return early.
        hookServer.processMessages();
        if (!gameReady) {
            // gameReady stays false after a timeout, so every later update reports the error again
            // and returns.
            if (deadline < System.currentTimeMillis()) {
                showError("Game not found.");
                return;
            }
            // Progress grows linearly with elapsed time: with 12000 ms left it is 1 - 12000/30000
            // = 0.6.
            setLoadingProgress(1.0F -
                    (float) (deadline -
                            System.currentTimeMillis()) / 30000F);
            // Runs at most once, because gameReady then skips this whole block.
            if (gameProcess.connectGamesList()) {
                gameReady = true;
                createClient();
            }
        }
        // joinRequested is set by refresh; from then on every update refreshes the games list.
        if (joinRequested)
            gameProcess.updateGamesList();
        if (clientAgent != null)
            clientAgent.processMessages();
    }

    public void cleanup() {
        gameProcess.close();
        SafeFileSystem fileSystem = getContext().getServices();
        fileSystem.deleteNode("/sys/listeners/game_listener", true, true);
        fileSystem.deleteNode("/share/constants/period_max", true, true);
        fileSystem.deleteNode("/share/constants/period_min", true, true);
        fileSystem.deleteNode("/share/constants/time_critical", true, true);
        fileSystem.deleteNode("/sys/managers/lod_evaluator", true, true);
        // The interaction manager is cleared before its node is removed.
        interactionManager.clear();
        fileSystem.deleteNode("/sys/managers/interaction", true, true);
        Kernel kernel =
                (Kernel) fileSystem.getNodeValue("/sys/servers/talraren");
        kernel.a(hookServer);
        // clientAgent is null if the games list never connected.
        if (clientAgent != null)
            kernel.a(clientAgent);
        fileSystem.deleteNode("/elmeno/game_process", true, true);
    }

    public void releaseModule() {
        detach();
    }

    public void onMessage(String message) {
    }

    public void onFinished() {
    }

    public void onProgress(int code) {
        Object obj = null;
        // Only code -1 is known; any other code fails the assertion when assertions are enabled
        // and is ignored otherwise.
        if (code == -1)
            showError("Nickname already exists.");
        else if (!assertionsDisabled)
            throw new AssertionError("Unknown connection error : " + code);
    }

    public void onResult(boolean flag) {
        // The configured game mode picks the next screen: tutorial gets a track loading screen,
        // any other mode a terrain loading screen.
        if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR)
                .equals("tutorial"))
            enqueue(new TrackLoadingScreen(getContext()));
        else
            enqueue(new TerrainLoadingScreen(getContext()));
    }

    public void onDone(boolean flag, Object obj) {
        if (obj == null)
            return;
        // obj carries the player's name; the local player's own arrival is not announced, and the
        // chat line and sound each need their node to exist.
        String player = (String) obj;
        String nickname =
                GameConfig.getString(ConfigKeys.P_NICKNAME_STR);
        SafeFileSystem fileSystem = getContext().getServices();
        if (!player.equals(nickname)) {
            if (fileSystem.hasNode("/sys/agents/chat"))
                ((ChatAgent) fileSystem.getNodeValue("/sys/agents/chat"))
                        .showSystemMessage(String.valueOf(player) + " is joining the game.");
            if (fileSystem.hasNode("/elmeno/managers/simple_sound_player"))
                ((SoundPlayer) fileSystem.getNodeValue("/elmeno/managers/simple_sound_player")).play("coming_payer");
        }
    }

    public void onValue(Object obj) {
        // Mirrors onDone, but announces a player leaving.
        if (obj == null)
            return;
        String player = (String) obj;
        String nickname =
                GameConfig.getString(ConfigKeys.P_NICKNAME_STR);
        SafeFileSystem fileSystem = getContext().getServices();
        if (!player.equals(nickname)) {
            if (fileSystem.hasNode("/sys/agents/chat"))
                ((ChatAgent) fileSystem.getNodeValue("/sys/agents/chat"))
                        .showSystemMessage(String.valueOf(player) + " is leaving the game.");
            if (fileSystem.hasNode("/elmeno/managers/simple_sound_player"))
                ((SoundPlayer) fileSystem.getNodeValue("/elmeno/managers/simple_sound_player")).play("leaving_player");
        }
    }

    public void refresh() {
        gameProcess.joinGame((Object) GameConfig.getString(ConfigKeys.P_NICKNAME_STR));
        joinRequested = true;
    }

    /**
     * Called only from update once the games list connects; until then clientAgent is null and
     * update skips it.
     */
    private void createClient() {
        SafeFileSystem fileSystem = getContext().getServices();
        clientAgent = new ClientAgent(getContext(), this);
        Kernel kernel =
                (Kernel) fileSystem.getNodeValue("/sys/servers/talraren");
        kernel.a(clientAgent, null, this, false);
    }

    private void showError(String message) {
        ((ConnectionAgent) getModule(connectionAgentClass ==
                null ? (connectionAgentClass = loadClass("unnamed.ConnectionAgent")) :
                connectionAgentClass)).reportError(message);
    }

    public static final int TIMEOUT_SECONDS = 30;
    private ProcessInteractionManager interactionManager;
    private TalrarenHookServer hookServer;
    private GameProcess gameProcess;
    private boolean gameReady;
    private long deadline;
    private ClientAgent clientAgent;
    private boolean joinRequested;
    private boolean finished;
    private boolean closed;
    /**
     * Computed at class initialisation; it is true when assertions are off for this class, which
     * makes every assertion check here a no-op.
     */
    private static final boolean assertionsDisabled = !(GameLauncher.cachedClass == null ? GameLauncher.cachedClass = GameLauncher.loadClass("unnamed.GameLauncher") : GameLauncher.cachedClass).desiredAssertionStatus();
    public static Class cachedClass;
    public static Class connectionAgentClass;

    /**
     * Turns a checked ClassNotFoundException into the unchecked NoClassDefFoundError so the inline
     * class lookups need no try blocks.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
