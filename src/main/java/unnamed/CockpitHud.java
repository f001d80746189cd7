/*
 * Game module that, on build, adds a new disabled TrackWindowGroup screen to the HUD manager found
 * at a fixed service path. It then refreshes the cockpit window and, when one exists, the race
 * window, and attaches itself. cleanup removes that screen and releaseModule detaches.
 */
package unnamed;

public class CockpitHud extends GameModule
{
    public CockpitHud( VfsManager aContext )
    {
        super( aContext );
    }


    public int getPriority()
    {
        return 1;
    }


    public float getUpdateInterval()
    {
        return 2.0f;
    }


    public void build()
    {
        // Hud manager
        this.hudManager = (HudManager)this.getContext().getServices().getNodeValue( "/elmeno/manager/hud_manager" );
        this.hudContent = new TrackWindowGroup();
        this.hudContent.setEnabled( false );
        this.hudManager.addScreen( this.hudContent );
        // Display
        ((CockpitHud2)this.hudManager.getWindow( "cockpit" )).refreshMode();
        // Display
        if ( this.hudManager.hasWindow( "race" ) )
        {
            ((RaceResultsScreen)this.hudManager.getWindow( "race" )).refreshData();
        }
        this.attach();
    }


    public void update()
    {
    }


    public void cleanup()
    {
        this.hudManager.removeScreen( this.hudContent );
    }


    public void releaseModule()
    {
        this.detach();
    }


    private HudManager hudManager;

    private PanelContainer hudContent;
}
