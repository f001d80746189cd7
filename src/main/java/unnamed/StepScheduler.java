package unnamed;

/**
 * An abstract scheduler that allows to initialise a schedulable object
 * immediately after the schedule operation was issued.
 */

public abstract class StepScheduler {

	private SchedulerTask task;
	// the listener which can be notified
	private SchedulerListener listener;
	// holds the priority to be set, any value >= 1 is applied,
	// values < 1 are ignored
	private int priority;
	// thread executing the scheduling
	private Thread runner;

	private static final boolean $assertionsDisabled = !(StepScheduler.selfClass == null ? (StepScheduler.selfClass = loadSchedulerClass("unnamed.StepScheduler")) : StepScheduler.selfClass).desiredAssertionStatus();

	/**
	 * @param priority priority to apply on the scheduling thread if any value >= 1
	 * is used
	 */
	public StepScheduler(int priority) {
		this.priority = priority;
	}

	/**
	 * Starts the scheduling.
	 */
	public final void start2(SchedulerTask schedulertask) {
		runner = Thread.currentThread();
		if (!$assertionsDisabled && !schedulertask.isReady()) {
			throw new AssertionError();
		} else {
			schedulertask.init();
			executeStep2();
			return;
		}
	}
	protected abstract void executeStep2();
	
	/**
	 * Stops a running scheduler.
	 */
	public final void stop() {
		task.halt();
	}

	/**
	 * Notifies the listener.
	 */
	protected void notifyListener() {
		listener.onFinished();
	}

	/**
	 * runs a step of the task returns true if the task is finished, false if not
	 * @return true when finished, false otherwise
	 */
	protected boolean runStep() {
		if (!$assertionsDisabled && Thread.currentThread() == runner)
			throw new AssertionError(
					"[AbstractScheduler] : methods start() and executeStep() must be called by two different threads.");
		if (priority >= 1) {
			Thread currentThread = Thread.currentThread();
			currentThread.setPriority(priority);
			// applied only once, any other invocation
			// of runStep is not affected.
			priority = 0;
		}
		task.update();
		return task.isReady();
	}

	/**
	 * sets a SchedulerTask and SchedulerListener object.
	 * 
	 * @param task the SchedulerTask
	 * @param listener the SchedulerListener
	 */
	public void setup(SchedulerTask task, SchedulerListener listener) {
		this.task = task;
		this.listener = listener;
	}

	public static Class selfClass;

	public static Class loadSchedulerClass(String s) {
		Class class1;
		try {
			class1 = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}

}
