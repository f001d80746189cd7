/*
 * Each tick adds one new TutorialState child, built on this group's context.
 */
package unnamed;

public class StatusPanel extends ModuleGroup
{
    public  StatusPanel(VfsManager aVFSManager)
    {
        super(aVFSManager);
    }


    public  void tick()
    {
        TutorialState lTick = new TutorialState(this.getContext());
        this.addChild(lTick);
    }
}
