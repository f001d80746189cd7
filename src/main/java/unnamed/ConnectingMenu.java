/*
 * Queues a "Connecting" loading screen first and then a PostDataState, in that order.
 */
package unnamed;

public class ConnectingMenu extends ActionQueue {
    public ConnectingMenu(VfsManager c) {
        super(c);
        addAction(new LoadingScreenAction(getApplication(), "Connecting", null, true));
        addAction(new PostDataState(c));
    }
}
