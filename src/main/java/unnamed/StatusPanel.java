package unnamed;

public class StatusPanel extends ModuleGroup
{
    public  StatusPanel(VfsManager aVFSManager)
    {
        super(aVFSManager);
    }


    public  void tick()
    {
        FixedStepTask lTick = new FixedStepTask(this.getContext());
        this.addChild(lTick);
    }
}
