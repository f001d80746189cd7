package unnamed;

/**
 * The task a scheduler runs: the owner's life cycle, started once on the
 * first run and stepped on each scheduler step until the run is halted.
 */
public class SchedulerTask {

	public SchedulerTask(Lifecycle owner) {
		this.owner = owner;
	}

	/**
	 * @return true when no scheduler runs the task
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Called when a scheduler starts running the task.
	 */
	public void init() {
		ready = false;
		if (!started) {
			started = true;
			owner.start();
		}
	}

	public void update() {
		owner.stop();
	}

	/**
	 * Ends the current run: the scheduler stops after its current step.
	 */
	public void halt() {
		ready = true;
	}

	private Lifecycle owner;
	private boolean started;
	private volatile boolean ready = true;
}
