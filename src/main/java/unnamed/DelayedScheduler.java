package unnamed;

/**
 * Scheduler which runs the steps of its task on a new thread and may sleep
 * between two steps.
 */
public class DelayedScheduler extends StepScheduler implements Tickable {

	private int delay;

	/**
	 * @param priority -- priority of the scheduling thread
	 * @param delay -- delay between two calls (if <= 0 no delay)
	 */
	public DelayedScheduler(int priority, int delay) {
		super(priority);
		this.delay = delay;
	}

	/**
	 * sets the delay between two calls of runStep.
	 * 
	 * @param delay -- delay between two calls (if <= 0 no delay)
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	protected void executeStep2() {
		new ProtectedThread(this).start();
	}

	/**
	 * Runs steps until the task is finished, then notifies the listener. If the
	 * delay is > 0 the thread sleeps for delay milliseconds between two steps.
	 */
	public void tick() {
		while (true) {
			boolean finished = runStep();
			if (finished)
				break;
			if (this.delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
			}
		}
		notifyListener();
	}
}
