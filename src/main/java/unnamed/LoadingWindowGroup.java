/*
 * Loading window group named window_group_loading whose only panel is a LoadingScreen.
 */
package unnamed;

/**
 * Window group shown while loading
 */
public class LoadingWindowGroup extends PanelContainer {

	public LoadingWindowGroup() {
		super("window_group_loading");
	}

	public void onCreate(VfsManager astronoid) {
		addPanel(new LoadingScreen(astronoid));
	}

}
