package unnamed;

public class DisplayActor extends GameModule
{
    private boolean visible = true;
    private HttpRequester loader;
    private GameItemDatabase panel;
    private ControlManager sceneContainer;
    
    public DisplayActor(VfsManager game)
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
        getContext().getServices();
        
        sceneContainer = new ControlManager(getContext());
        
        finishInit();
    }
    
    public void onDetach()
    {
        sceneContainer.detach();
    }
    
    public void onRelease()
    {

    }
    
    public void update()
    {
        updateProgress();
    }
    
}
