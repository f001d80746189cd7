/*
 * Passes one fixed node path to ElementManager and adds nothing else.
 */
package unnamed;

public class GuiManagerAgent extends ElementManager
{
	public GuiManagerAgent(VfsManager manager)
	{
	super(manager,"/elmeno/manager/gui_manager");
	
	}

	
} /* GuiManagerAgent*/
