/*
 * Clock counting seconds from construction. tick updates the stored total and the per-frame delta,
 * while getElapsedSeconds reads the clock live.
 */
package unnamed;

public class FrameTimer2 extends TimeServer {
	private long startMillis, lastMillis;
	private double frameSeconds, totalSeconds;
	
	public FrameTimer2() {
		startMillis = lastMillis = System.currentTimeMillis();
		frameSeconds = 0.0;
		totalSeconds = 0.0;
	}

	/**
	 * Ticks 1000 ms and then 1250 ms after start give a total of 1.25 and a frame time of 0.25.
	 */
	public void tick() {
		long currentMillis = System.currentTimeMillis();
		totalSeconds = (currentMillis - startMillis) / 1000.0;
		frameSeconds = (currentMillis - lastMillis) / 1000.0;
		lastMillis = currentMillis;
	}
	
	public double getFrameSeconds() {
		return frameSeconds;
	}
	
	public double getTotalSeconds() {
		return totalSeconds;
	}
	
	public double getElapsedSeconds() {
		return (System.currentTimeMillis() - startMillis) / 1000.0;
	}
}
