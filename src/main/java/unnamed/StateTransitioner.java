/*
 * Runs one StepScheduler at a time for an owner, with a shared default task.
 */
package unnamed;

public class StateTransitioner implements SchedulerListener {
	
	public StateTransitioner(Lifecycle owner) {
		this.owner = owner;
		defaultState = new SchedulerTask(owner);
	}

	public synchronized void setState(StepScheduler state) {
		state.setup(defaultState, this);
		if(currentState == null){
			state.start2(defaultState);
		} else {
			// The new state is not started here; onFinished starts it once the stopped one reports
			// back.
			currentState.stop();
		}
		currentState = state;
	}

	public void finish() {
		pending = true;
		currentState.stop();
	}

	public synchronized void onFinished() {
		assert currentState != null;
		// After finish, completion resets the owner instead of starting the current state again.
		if(pending){
			owner.reset();
		} else {
			currentState.start2(defaultState);
		}
	}

	private Lifecycle owner;
	private StepScheduler currentState;
	private SchedulerTask defaultState;
	private boolean pending;
}
