package unnamed;

/**
 * The game clock, registered at /sys/servers/time and ticked once a frame.
 * Every time is in seconds counted from the clock's start.
 * FrameTimer runs on Nebula's time server, FrameTimer2 on the system clock.
 */
public abstract class TimeServer {

	/** starts a new frame */
	public abstract void tick();

	/** time of the current frame */
	public abstract double getTotalSeconds();

	/** length of the last frame */
	public abstract double getFrameSeconds();

	/** time now, between two ticks */
	public abstract double getElapsedSeconds();

	/** the clock's time of a System.currentTimeMillis() date */
	public double toLocalTime(long millis) {
		return getElapsedSeconds() - (System.currentTimeMillis() - millis) / 1000.0;
	}
}
