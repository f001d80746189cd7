/*
 * Fills the track window group with two panels, a ship group HUD and a situation map.
 */
package unnamed;

public class TrackWindowGroup extends PanelContainer
{
    public TrackWindowGroup()
    {
        super("window_group_track");
    }


    public void onCreate(VfsManager baseContext)
    {
        addPanel(new ShipGroupHud(baseContext));
        addPanel(new SituationMap2(baseContext));
    }
}
