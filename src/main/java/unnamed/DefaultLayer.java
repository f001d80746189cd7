package unnamed;

/**
 * Window group shown while loading
 */
public class DefaultLayer extends Layer {

	public DefaultLayer() {
		super("window_group_loading");
	}

	public void onCreate(VfsManager astronoid) {
		addPanel(new LoadingScreen(astronoid));
	}

}
