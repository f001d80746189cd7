package unnamed;

public class SimpleBehaviour extends GameModule {
	
	public SimpleBehaviour(VfsManager context) {
		super(context);
	}

	public int getLayer() {
		return 1;
	}

	public float getRate() {
		return 0.1F;
	}

	public void onDestroy() {
	}

	public void onActivate() {
		attach();
	}

	public void onTick() {
		detach();
	}

	public void onDeactivate() {
	}
}
