/*
 * Runs the per-tick interaction and correction steps and times each of them. build must run first:
 * it looks up the game process, simulation and frame-rate monitor by service path, creates the
 * collision manager and registers the two timer channels. Each update then runs the collision
 * manager, phase two of the game process and the simulation draw under the interact timer. After
 * that it runs phases one and four under the correction timer.
 */
package unnamed;

public class InteractionModule extends GameModule {
    public static final String INTERACT_CHANNEL = "interact";
    public static final String CORRECTION_CHANNEL = "correction";

    private GameProcess gameProcess;
    private CollisionManager interaction;
    private TimedSimulation physicalServer;
    private FrameRateMonitor framerate;

    public InteractionModule(VfsManager context) {
        super(context);
    }

    public int getPriority() {
        return 1;
    }

    public float getUpdateInterval() {
        return 0.1f;
    }

    public void build() {
        SafeFileSystem u = getContext().getServices();
        gameProcess = (GameProcess) u.getNodeValue("/elmeno/game_process");


        interaction = new CollisionManager(getContext());

        physicalServer = (TimedSimulation) u.getNodeValue("/sys/servers/physicalserver");

        framerate = (FrameRateMonitor) u.getNodeValue("/sys/server/framerate");
        // Both channels must exist before update calls startTimer on them, so they are registered
        // here, before attach.
        framerate.addTimer(INTERACT_CHANNEL);
        framerate.addTimer(CORRECTION_CHANNEL);

        attach();
    }

    public void update() {

        // Execute the game loop iterations
        framerate.startTimer(INTERACT_CHANNEL);

        // Collisions are updated before phase two, so phase two sees this tick's contact results.
        interaction.update();

        gameProcess.runPhaseTwo();

        physicalServer.draw();

        framerate.stopTimer(INTERACT_CHANNEL);

        framerate.startTimer(CORRECTION_CHANNEL);

        gameProcess.runPhaseOne();
        gameProcess.runPhaseFour();

        framerate.stopTimer(CORRECTION_CHANNEL);
    }

    public void cleanup() {
        interaction.shutdown();
    }

    public void releaseModule() {
        detach();
    }
}
