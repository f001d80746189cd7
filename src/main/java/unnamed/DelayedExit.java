package unnamed;

/**
 * Thread which exits the game after the specified delay time has expired.
 */
public class DelayedExit extends Thread {
	
	private long delayMillis;
	
	public DelayedExit(long delayMillis) {
		this.delayMillis = delayMillis;
		start();
	}
	
	public void run() {
		try {
			sleep(delayMillis);
		} catch (InterruptedException ex) {}
	
		System.exit(1);
	}
}
