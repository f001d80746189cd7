/*
 * A game module that creates a ControlManager on its context in build and then attaches itself,
 * disposes that manager in cleanup and detaches on release; its update does nothing.
 */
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
    
    public int getPriority()
    {
        return 1;
    }
    
    public float getUpdateInterval()
    {
        // One tenth, so the module asks for a 0.1-second update interval.
        return 1.0f / 10;
    }
    
    public void build()
    {
        getContext().getServices();
        
        sceneContainer = new ControlManager(getContext());
        
        attach();
    }
    
    public void cleanup()
    {
        sceneContainer.dispose();
    }
    
    public void update()
    {

    }
    
    public void releaseModule()
    {
        detach();
    }
    
}
