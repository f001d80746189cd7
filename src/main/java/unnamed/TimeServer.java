package unnamed;

/**
 * The game clock, registered at /sys/servers/time and ticked once a frame.
 * Every time is in seconds counted from the clock's start.
 * FrameTimer runs on Nebula's time server, FrameTimer2 on the system clock;
 * each gives one name of every pair below (getFrameTime or getTotalSeconds,
 * getDelta or getFrameSeconds, getElapsed or getElapsedSeconds).
 */
public abstract class TimeServer {

	/** starts a new frame */
	public abstract void tick();

	/** time of the current frame */
	public double getFrameTime() {
		return getTotalSeconds();
	}

	public double getTotalSeconds() {
		return getFrameTime();
	}

	/** length of the last frame */
	public double getDelta() {
		return getFrameSeconds();
	}

	public double getFrameSeconds() {
		return getDelta();
	}

	/** time now, between two ticks */
	public double getElapsed() {
		return getElapsedSeconds();
	}

	public double getElapsedSeconds() {
		return getElapsed();
	}

	public double getTime() {
		return getFrameTime();
	}

	public double getCurrentTime() {
		return getFrameTime();
	}

	public double getTimeStep() {
		return getDelta();
	}

	public double getElapsedTime() {
		return getDelta();
	}

	public double now() {
		return getElapsed();
	}

	/** the clock's time of a System.currentTimeMillis() date */
	public double toLocalTime(long millis) {
		return getElapsed() - (System.currentTimeMillis() - millis) / 1000.0;
	}
}
