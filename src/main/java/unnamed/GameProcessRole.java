package unnamed;

public class GameProcessRole extends GameModule
{
    private GameProcess gameProcess;


    public GameProcessRole(VfsManager baseContext)
    {
        super(baseContext);
    }


    public int getUpdatePriority() { return 1; }


    public float getStartDelay() { return 0.0f; }


    public void onEnter()
    {
        gameProcess = (GameProcess)getContext().getServices().getNodeValue("/elmeno/game_process");
        // wake up the game process
        gameProcess.setActive(true);
        startTick();
    }

    public void onLeave()
    {
        gameProcess.update();
    }

    public void onPause()
    {
        // pause the game process
        gameProcess.setActive(false);
    }

    public void onRefresh() { refresh(); }
}
