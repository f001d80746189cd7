package unnamed;

public class HudActor extends GameModule
{
    private ImageManager controller;

    public HudActor(VfsManager game)
    {
        super(game);
    }

    public int getOrder()
    {
        return 1;
    }

    public float getUpdateInterval()
    {
        return 1.0f / 10;
    }

    public void init()
    {

        // Create the hud controller.
        controller = new ImageManager(getContext());

        finishInit();
    }
    
    public void onRelease()
    {
        controller.dispose();
    }
    
    public void onDetach()
    {
        controller.detach();
    }
    
    public void update()
    {
        updateProgress();
    }
}
