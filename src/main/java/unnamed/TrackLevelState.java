/*
 * Game module that, on build, looks up the configured track in the item database and creates a
 * TimerView for the level's pattern file with the track's reference time. It installs that view in
 * the view manager and calls attach. cleanup clears the view manager's view and releaseModule
 * detaches. The module runs at priority 1 with a tenth-of-a-second update interval, and update
 * does nothing.
 */
package unnamed;

import databaseitem.item.Track;

/**
 * Module that loads the level view of the current track.
 */
public class TrackLevelState extends GameModule {
    private TimerView levelView;

	public TrackLevelState(VfsManager context) {
		super(context);
	}

    public int getPriority() { return 1; }
	public float getUpdateInterval() { return 1.0f/10.0f; }

    public void build() {
        // look up the selected track
        final SafeFileSystem services = getContext().getServices();
        final GameItemDatabase infos = (GameItemDatabase)services.getNodeValue("/sys/servers/databaseinfos");
        // The config holds the id as a string; Integer.parseInt throws NumberFormatException on a
        // non-numeric value.
        final String trackId = GameConfig.getString(ConfigKeys.P_CL_ID_STR);
        final Track trackInfos = infos.getGameItems().findTrackById(Integer.parseInt(trackId));
        assert trackInfos != null : "Track #" + trackId + " not found.";

        // create and attach level view
        String path = "data/levels/"+ GameConfig.getString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR)
                + "/track.pat";
        // Example: a level directory value of d gives the path data/levels/d/track.pat.
        levelView = new TimerView(getContext(), path, trackInfos.getRefTime());
		final ViewManager viewMngr = (ViewManager)services.getNodeValue("/elmeno/manager/view_manager");
		viewMngr.setView(levelView);

        // signal loaded, done
        attach();
    }

    public void update() { }

	public void cleanup() {
		final SafeFileSystem services = getContext().getServices();
		final ViewManager viewMngr = (ViewManager)services.getNodeValue("/elmeno/manager/view_manager");
        // Null clears the view that build installed.
        viewMngr.setView((ViewController)null);
    }

	public void releaseModule() { detach(); }

    /* Utilities. */

    /**
    * Loads the named class, reporting a missing one as NoClassDefFoundError.
    */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
