/*
 * A game module that creates an ImageManager in build and attaches itself, calls updateAll on it
 * at every update, disposes it in cleanup and detaches on release.
 */
package unnamed;

public class HudActor extends GameModule
{
    private ImageManager controller;

    public HudActor(VfsManager game)
    {
        super(game);
    }

    public int getPriority()
    {
        return 1;
    }

    public float getUpdateInterval()
    {
        return 1.0f / 10;
    }

    public void build()
    {

        // Create the hud controller.
        controller = new ImageManager(getContext());

        attach();
    }
    
    public void cleanup()
    {
        controller.dispose();
    }
    
    public void update()
    {
        controller.updateAll();
    }
    
    public void releaseModule()
    {
        detach();
    }
}
