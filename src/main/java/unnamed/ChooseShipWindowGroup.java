package unnamed;

public class ChooseShipWindowGroup extends PanelContainer
{
    public ChooseShipWindowGroup ()
    {
        super ("window_group_choose_ship");
    }

    public void onCreate (VfsManager screen)
    {
        addPanel (new ShipList (screen));

        addPanel (new ChangeChipSession (screen));
    }
}
