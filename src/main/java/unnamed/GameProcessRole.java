/*
 * Runs a game process fetched from the service registry as a module. build looks it up, activates
 * it and attaches the module, update forwards each tick to it, cleanup deactivates it and
 * releaseModule detaches. build must run before update or cleanup, which both use the stored
 * reference.
 */
package unnamed;

public class GameProcessRole extends GameModule
{
    private GameProcess gameProcess;


    public GameProcessRole(VfsManager baseContext)
    {
        super(baseContext);
    }


    public int getPriority() { return 1; }


    public float getUpdateInterval() { return 0.0f; }


    public void build()
    {
        gameProcess = (GameProcess)getContext().getServices().getNodeValue("/elmeno/game_process");
        // wake up the game process
        gameProcess.setActive(true);
        attach();
    }

    public void update()
    {
        gameProcess.update();
    }

    public void cleanup()
    {
        // pause the game process
        gameProcess.setActive(false);
    }

    public void releaseModule() { detach(); }
}
