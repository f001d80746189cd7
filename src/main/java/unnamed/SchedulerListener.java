package unnamed;

/**
 * Implemented by objects that must react once a scheduler finishes.
 */
public interface SchedulerListener {
	/**
	 * action to be taken when the scheduler has finished
	 */
	public void onFinished();
}
