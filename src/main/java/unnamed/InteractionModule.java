package unnamed;

public class InteractionModule extends Screen {
    public static final String INTERACT_CHANNEL = "interact";
    public static final String CORRECTION_CHANNEL = "correction";

    private GameProcess gameProcess;
    private CollisionManager interaction;
    private PhysicalServer physicalServer;
    private Profiler framerate;

    public InteractionModule(VfsManager context) {
        super(context);
    }

    public int getOrder() {
        return 1;
    }

    public float getTimeScale() {
        return 0.1f;
    }

    public void setup() {
        SafeFileSystem u = getContext().getServices();
        gameProcess = (GameProcess) u.getNodeValue("/elmeno/game_process");


        interaction = new CollisionManager(getContext());

        physicalServer = (PhysicalServer) u.getNodeValue("/sys/servers/physicalserver");

        framerate = (Profiler) u.getNodeValue("/sys/server/framerate");
        framerate.addTimer(INTERACT_CHANNEL);
        framerate.addTimer(CORRECTION_CHANNEL);

        attach();
    }

    public void update() {

        // Execute the game loop iterations
        framerate.startTimer(INTERACT_CHANNEL);

        interaction.update();

        gameProcess.runPhaseTwo();

        physicalServer.simulate();

        framerate.stopTimer(INTERACT_CHANNEL);

        framerate.startTimer(CORRECTION_CHANNEL);

        gameProcess.runPhaseOne();
        gameProcess.runPhaseFour();

        framerate.stopTimer(CORRECTION_CHANNEL);
    }

    public void pause() {
        interaction.shutdown();
    }

    public void dispose() {
        detach();
    }
}
