package unnamed;

/**
 * State used for showing an error message
 */
public class ErrorScreenState extends GameModule implements BooleanListener {

	private String message;
	private String title;
	private boolean opened = false;

	private InputController notice;

	public ErrorScreenState(VfsManager astronoid, String title, String message) {
		super(astronoid);
		this.message = message;
		this.title = title;
	}

	public int getPriority() {
		return 1;
	}

	// Only want to show for a small delay
	public float getUpdateInterval() {
		return 0.1F;
	}

	// This method is called when the state is activated
	public void build() {

		// Log error message
		System.out.println("[error] " + title + " : " + message);

		// Set title and text of message box
		setLoadingLabel(title);
		setLoadingHint(null);
		setGaugeVisible(false);

		setLoadingChatText(String.valueOf(new StringBuffer(String.valueOf(title)).append(": ").append(message).append("\nPress a key to close.")));
		// show dialog box
		attach();

		// register callback function to catch the key press
		notice = new InputController(getContext());
		HudManager hudManager = (HudManager) getContext().getServices().getNodeValue("/elmeno/manager/hud_manager");
		notice.addGlobalHandler(this);
		hudManager.setInputHandler(notice);
	}

	public void update() {
	}

	public void cleanup() {
		HudManager hudManager = (HudManager) getContext().getServices().getNodeValue("/elmeno/manager/hud_manager");
		hudManager.removeInputHandler(notice);
	}

	public void releaseModule() {
		detach();
	}

	public void onChanged(boolean visible) {
		if (opened)
			return;
		((DisplayOptionsState) getModule(DisplayOptionsState.class)).showOptions();
		opened = true;
	}
}
