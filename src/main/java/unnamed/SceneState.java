/*
 * Builds a stack of scene renderers, draws them once per frame, and responds to screenshot and
 * frame-rate controls. build() looks up the scene manager, control server and frame-rate monitor
 * in the service tree, creates each layer, adds it to the scene manager, then registers two
 * control handlers and a "scenes" timer. draw() renders the layers in a fixed order of its own
 * between starting and stopping that timer. cleanup() undoes build by removing both handlers and
 * every layer. reload() receives the control events and acts on primary presses only.
 */
package unnamed;

import java.io.File;

public class SceneState extends GameModule implements ResourceLoader {

    public SceneState( VfsManager vfsManager ) {
        super(vfsManager);
    }

    public int getPriority() {
        return 1;
    }

    public float getUpdateInterval() {
        return 1;
    }

    /**
     * Must run before draw or cleanup, since both use the fields assigned here; calling either
     * first would dereference null fields.
     */
    public void build() {
        log("Building scenes");
        SafeFileSystem context = getContext().getServices();
        sceneManager = (SceneManager) context.getNodeValue("/elmeno/manager/scene_manager");
        cameraLayer = new LockedBackground(getContext());
        sceneManager.addElement(cameraLayer);

        gridLayer = new UnlockedBackground(getContext());
        sceneManager.addElement(gridLayer);

        skyLayer = new SkyRenderer(getContext());
        sceneManager.addElement(skyLayer);

        // The terrain layer exists only when this config flag is true; otherwise terrainLayer
        // stays null, which draw and cleanup both check.
        if (GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL)) {
            terrainLayer = new TerrainRenderer(getContext());
            sceneManager.addElement(terrainLayer);
        }

        shadowLayer = new ActorScene(getContext());
        sceneManager.addElement(shadowLayer);

        shipLayer = new SoundManager2(getContext());
        sceneManager.addElement(shipLayer);

        projectileLayer = new PreTerrainStaticActors(getContext());
        sceneManager.addElement(projectileLayer);

        effectLayer = new PostTerrainStaticLayer(getContext());
        sceneManager.addElement(effectLayer);

        explosionLayer = new GateLayer(getContext());
        sceneManager.addElement(explosionLayer);

        hudLayer = new LightLayer(getContext());
        sceneManager.addElement(hudLayer);

        postSpace = new PostSpaceRenderPass(getContext());
        sceneManager.addElement(postSpace);

        ControlManager controlManager = (ControlManager) context.getNodeValue("/elmeno/manager/control_server");
        // Both handlers are registered on this object, so reload receives these two control names;
        // cleanup removes the same two.
        controlManager.addHandler("lg_ctrl_screenshot",this);
        controlManager.addHandler("lg_ctrl_framerate",this);
        collisionManager = (CollisionManager) context.getNodeValue("/elmeno/manager/collide_object_manager");
        frameRate = (FrameRateMonitor) context.getNodeValue("/sys/server/framerate");
        // The timer name must match the one started and stopped in draw.
        frameRate.addTimer("scenes");

        attach();
    }

    public void update() {
    }

    public void releaseModule() {
        detach();
    }

    /**
     * The draw order is independent of the order layers were added in build, so reordering these
     * calls changes what is drawn over what.
     */
    public void draw( int viewport, int time ) {
        frameRate.startTimer("scenes");
        cameraLayer.renderFrame(viewport,time);
        skyLayer.renderFrame(viewport,time);
        gridLayer.renderFrame(viewport,time);
        postSpace.renderFrame(viewport,time);
        // These two layers are skipped entirely while they hold nothing, saving a render call each
        // frame.
        if (!projectileLayer.isEmpty()) {
            projectileLayer.renderFrame(viewport,time);
        }
        if (terrainLayer != null) {
            terrainLayer.renderFrame(viewport,time);
        }
        if (!effectLayer.isEmpty()) {
            effectLayer.renderFrame(viewport,time);
        }
        shadowLayer.renderFrame(viewport,time);
        explosionLayer.renderFrame(viewport,time);
        hudLayer.renderFrame(viewport,time);
        shipLayer.renderFrame(viewport,time);
        frameRate.stopTimer("scenes");
    }

    /**
     * Looks the control server up again rather than keeping the instance fetched in build.
     */
    public void cleanup() {
        ControlManager controlManager = (ControlManager) getContext().getServices().getNodeValue("/elmeno/manager/control_server");
        controlManager.removeHandler("lg_ctrl_screenshot",this);
        controlManager.removeHandler("lg_ctrl_framerate",this);
        // Each removal goes through detachLayer, so a layer that was never created is skipped.
        detachLayer(cameraLayer);
        if (terrainLayer != null) {
            detachLayer(terrainLayer);
        }
        detachLayer(shadowLayer);
        detachLayer(gridLayer);
        detachLayer(projectileLayer);
        detachLayer(effectLayer);
        detachLayer(explosionLayer);
        detachLayer(hudLayer);
        detachLayer(postSpace);
        detachLayer(skyLayer);
        detachLayer(shipLayer);
    }

    public void handleMessage( String cmd ) {
    }

    public void reload( String controlName, boolean isPrimary, boolean isPressed, boolean hasAlt ) {
        // Non-primary events are ignored for both controls.
        if (!isPrimary)
            return;

        if (controlName == "lg_ctrl_screenshot") {
            NebulaManager nm = (NebulaManager) getContext().getServices().getNodeValue("/elmeno/manager/nebula_manager");
            // The path is relative to the process working directory, and the folder is created on
            // first use if it is absent.
            File screenshotPath = new File("screenshots");
            if (!screenshotPath.exists())
                screenshotPath.mkdir();
            // The file name embeds the current millisecond count, so a capture at 1234567 ms
            // becomes "screenshots/sc-1234567.bmp".
            nm.setLogPath("screenshots/sc-"+System.currentTimeMillis()+".bmp");
        }
        else if (controlName == "lg_ctrl_framerate") {
            // The class object is loaded once and kept in the static classCache; later presses
            // reuse it without another lookup.
            DisplayOptionsState optionState = (DisplayOptionsState) getModule(classCache == null ? (classCache = loadClass("unnamed.DisplayOptionsState")) : classCache);
            // With the alt modifier the control toggles non-rendering mode; without it, it toggles
            // pause.
            if (hasAlt)
                optionState.toggleNonRendering();
            else
                optionState.togglePaused();
        }
    }

    private void detachLayer( SceneRenderer renderer) {
        if (renderer != null)
            sceneManager.removeElement(renderer);
    }

    private static final String SCENE_NAME = "scenes";

    private SceneManager sceneManager;
    private SceneRenderer terrainLayer;
    private SceneRenderer postSpace;
    private SceneRenderer skyLayer;
    private SceneRenderer shipLayer;
    private LockedBackground cameraLayer;
    private OctreeActor hudLayer;
    private OctreeActor gridLayer;
    private SceneRenderer shadowLayer;
    private SceneRenderer explosionLayer;
    private LodActor projectileLayer;
    private LodActor effectLayer;
    private CollisionManager collisionManager;
    private FrameRateMonitor frameRate;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so callers can use it inline.
     */
    public static Class loadClass( String s ) {
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static, so the cached class is shared by all instances and filled by the first frame-rate
     * control event.
     */
    public static Class classCache;
}
