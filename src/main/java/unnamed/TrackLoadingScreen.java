/*
 * Queues the loading steps for a track. Each LoadingScreenAction shows a status line before the
 * actions it announces, and the terrain step is added only when the terrain config flag is set.
 */
package unnamed;

public class TrackLoadingScreen extends ActionQueue {

    public TrackLoadingScreen(VfsManager vfsManager) {
        super(vfsManager);
        
        addAction(new LoadingScreenAction(getApplication(), "Loading...", "Initializing game modules", true));
        addAction(new ShipRoleSet(getApplication()));
        
        // With terrain disabled, both the "Building terrain" message and PostMessageState are left
        // out of the queue.
        if (GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL)) {
            addAction(new LoadingScreenAction(getApplication(), "Loading...", "Building terrain", true));
            addAction(new PostMessageState(getApplication()));
        }
        
        addAction(new LoadingScreenAction(getApplication(), "Loading...", "Building track entities", true));
        addAction(new GameServers(getApplication()));
        addAction(new StatusPanel(getApplication()));
        addAction(new DefaultScreen(getApplication()));
    }
}
