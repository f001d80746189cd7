package unnamed;

public class StatusPanel extends Panel
{
    public  StatusPanel(VfsManager aVFSManager)
    {
        super(aVFSManager);
    }


    public  void tick()
    {
        StatusWidget lTick = new StatusWidget(this.getContext());
        this.addChild(lTick);
    }
}
