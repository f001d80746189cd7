/*
 * A game module with priority 1 and a 0.1 update interval that attaches on build, detaches on
 * release, and does nothing per update.
 */
package unnamed;

public class FixedStepTask extends GameModule
{
	public FixedStepTask (VfsManager server)
	{
		super (server);
	}

	public int getPriority ()
	{
		return 1;
	}

	public float getUpdateInterval ()
   {
   	return 0.1f;
   }

   public void build ()
	{
		attach ();
	}

	public void update ()
   {
   }

	public void cleanup ()
   {
   }

	public void releaseModule ()
   {
   	detach ();
   }
}
