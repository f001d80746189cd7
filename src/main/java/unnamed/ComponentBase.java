/*
 * Lifecycle base whose private helpers are all empty: reset calls onInit and then reinitialises
 * state, and shutdown releases resources before state.
 */
package unnamed;

public class ComponentBase {
	
	public ComponentBase() {
		initState();
	}

	public void onLoad() {
	}

	public void reset() {
		onInit();
		initState();
	}

	public void onInit() {
	}

	public void shutdown() {
		releaseResources();
		releaseState();
	}

	private void initState() {
	}

	private void releaseState() {
	}

	private void releaseResources() {
	}
}
