/*
 * Once shown, this panel arms a deadline delay seconds ahead on the TimeServer clock; a release
 * after that deadline hides it before the normal release handling runs.
 */
package unnamed;

public class DelayedAction extends ShipStatusPanel {
    public DelayedAction(VfsManager g, String caption, String menuBody, String menuImage, float delay, float vOffset, int padding) {
        super(g, caption, menuBody, menuImage, vOffset, padding);
        this.timeServer = ((TimeServer) this.getApplication().getServices().getNodeValue("/sys/servers/time"));
        this.delay = delay;
    }

    public void onRelease() {
        // A value of -1 means no deadline is armed. Example: shown at 10 s with delay 3, the
        // deadline is 13, so a release at 14 hides the panel and a release at 12 does not.
        if (this.remainingDelay > 0.0 && this.remainingDelay < this.timeServer.getTotalSeconds()) {
            this.remainingDelay = -1.0;
            this.setVisible(false);
        }
        super.onRelease();
    }

    protected void scheduleDelay() {
        this.remainingDelay = this.timeServer.getTotalSeconds() + this.delay;
    }

    protected void onShown() {
        super.onShown();
        this.scheduleDelay();
    }

    protected void onHidden() {
        // Hiding by any path disarms the deadline.
        this.remainingDelay = -1.0;
        super.onHidden();
    }

    private TimeServer timeServer;
    private double remainingDelay = -1.0;
    private float delay;
}
