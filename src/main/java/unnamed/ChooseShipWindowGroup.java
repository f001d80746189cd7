/*
 * Groups the ship-choosing panels under the name "window_group_choose_ship"; onCreate adds the
 * ship preview dialog first and the chip session panel second, both built for the same screen.
 */
package unnamed;

public class ChooseShipWindowGroup extends PanelContainer
{
    public ChooseShipWindowGroup ()
    {
        super ("window_group_choose_ship");
    }

    public void onCreate (VfsManager screen)
    {
        addPanel (new ShipPreviewDialog (screen));

        addPanel (new ChangeChipSession (screen));
    }
}
