/*
 * Each tick adds a new DisplayActor and GameLauncher child, both built from the group's context.
 */
package unnamed;

/**
* Creates the menu windows.
*/
public class MenuWindowGroup extends ModuleGroup
{
    public MenuWindowGroup(VfsManager baseContext)
    {
        super(baseContext);
    }


    public void tick()
    {
        addChild(new DisplayActor(getContext()));
        addChild(new GameLauncher(getContext()));
    }
}
