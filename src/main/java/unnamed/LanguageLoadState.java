package unnamed;

/**
 * A state for loading language files
 */
public class LanguageLoadState extends Screen {

	public LanguageLoadState(VfsManager game) {
		super(game);
	}

	public int getPriority() {
		return 1;
	}

	public float getDelay() {
		return 0.1F;
	}

	public void onEnter() {

		// Get properties
		String language = GameConfig.getString(ConfigKeys.P_LANGUAGE_STR);

		// Load available language files
		Language.loadLanguages("data/lang/astronoid.lng");

		// Update language state
		Language.setLanguage(language);

		show();

	}

	public void onPause() {
	}

	public void onLeave() {
	}

	public void onDelayElapsed() {
		finish();
	}

}
