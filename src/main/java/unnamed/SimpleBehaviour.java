/*
 * GameModule with priority 1 and an update interval of 0.1. build attaches it and releaseModule
 * detaches it, while update and cleanup do nothing.
 */
package unnamed;

public class SimpleBehaviour extends GameModule {
	
	public SimpleBehaviour(VfsManager context) {
		super(context);
	}

	public int getPriority() {
		return 1;
	}

	public float getUpdateInterval() {
		return 0.1F;
	}

	public void cleanup() {
	}

	public void build() {
		attach();
	}

	public void releaseModule() {
		detach();
	}

	public void update() {
	}
}
