/*
 * Queues a quit_game message, a "Releasing..." loading screen action and then a pause.
 */
package unnamed;

public class ReleaseScreen extends ActionQueue {
  public ReleaseScreen(VfsManager application) {
    super(application);
    addMessage("quit_game");
    addAction(new LoadingScreenAction(getApplication(), "Releasing...", null, false));
    addPause();
  }
}
