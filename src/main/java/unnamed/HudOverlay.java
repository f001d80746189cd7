/*
 * A game module that builds a HUD manager holding a loading window group. It registers a
 * frame-rate timer named "hud" and times the resize done on each draw. build must run before draw
 * or cleanup, since it sets every field they use.
 */
package unnamed;

/**
 * HUD layer as a game module.
 *
 */
public class HudOverlay extends GameModule
{
    public static final String hudName = "hud";
    private HudManager renderer;
    private PanelContainer overlay;
   private  FrameRateMonitor profiler;

    public HudOverlay(VfsManager module)
    {
        super(module);
    }

    public int getPriority()
    {
        return 1;
    }

    public float getUpdateInterval()
    {
        // Requests updates every 0.1 units, although update itself does nothing.
        return 0.1f;
    }

    public void build()
    {
        this.renderer = new HudManager (getContext(), GameConstants.WINDOW_NAMES);
        this.overlay = new LoadingWindowGroup();
        this.renderer.addScreen (this.overlay);
        // The service at this path must be a FrameRateMonitor, or the cast throws
        // ClassCastException.
        this.profiler = (FrameRateMonitor) getContext().getServices().getNodeValue ("/sys/server/framerate");
        this.profiler.addTimer (hudName);
        attach();
    }

    public void update()
    {

    }

    public void draw (int width, int height)
    {
        this.profiler.startTimer (hudName);
        this.renderer.resize (width, height);
        this.profiler.stopTimer (hudName);
    }

    /**
     * The screen is removed before the manager is disposed.
     */
    public void cleanup()
    {
        this.renderer.removeScreen (this.overlay);
        this.renderer.dispose();
    }

    public void releaseModule()
    {
        detach();
    }
}
