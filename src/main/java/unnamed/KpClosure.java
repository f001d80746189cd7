/*
 * A timer task that logs deadlock information under "events" whenever the network handler reports
 * a thread.
 */
package unnamed;

import bugtracker.BugTracker;

public class KpClosure
    extends SafeTimerTask
{
    private final NetworkHandler networkHandler;

    /**
     * Private, so instances can be created only from within this class.
     */
    private KpClosure (NetworkHandler rtnetwork)
    {
        super();
        this.networkHandler = rtnetwork;
    }

    public void runTask()
    {
        if (NetworkHandler.getThread (networkHandler) != null)
        {
            LogRegistry.logForObject ("events", this, "BUSTER: " + BugTracker.getDeadLockInfo());
        }
    }

}
