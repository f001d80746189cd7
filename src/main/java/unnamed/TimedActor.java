package unnamed;

/**
 * An actor with an interval timer based on the time server.
 *
 */
public abstract class TimedActor extends MeshActor {

    public TimedActor(VfsManager ctx) {
        super(ctx, null);
    }

    /**
     * Returns true once the interval timer has run out.
     */
    public boolean isExpired() {
        return timeServer.getTotalSeconds() > deadline;
    }

    /**
     * To be called by subclasses to start an interval timer.
     * @param seconds Duration.
     */
    protected void startTimer(float seconds) {
        deadline = timeServer.getTotalSeconds() + seconds;
    }

    private TimeServer timeServer = (TimeServer)getContext().getServices().getNodeValue( "/sys/servers/time" );
    private double deadline;

}
