package unnamed;

/**
 * A state for loading language files
 */
public class LanguageLoadState extends GameModule {

	public LanguageLoadState(VfsManager game) {
		super(game);
	}

	public int getPriority() {
		return 1;
	}

	public float getUpdateInterval() {
		return 0.1F;
	}

	public void build() {

		// Get properties
		String language = GameConfig.getString(ConfigKeys.P_LANGUAGE_STR);

		// Load available language files
		Language.loadLanguages("data/lang/astronoid.lng");

		// Update language state
		Language.setLanguage(language);

		// Attached only after the language files are loaded and the configured language is
		// selected; releaseModule undoes this with detach.
		attach();

	}

	public void update() {
	}

	public void cleanup() {
	}

	public void releaseModule() {
		detach();
	}

}
