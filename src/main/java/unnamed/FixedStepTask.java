package unnamed;

public class FixedStepTask extends GameModule
{
	public FixedStepTask (VfsManager server)
	{
		super (server);
	}

	public int getOrder ()
	{
		return 1;
	}

	public float getTimeStep ()
   {
   	return 0.1f;
   }

   public void start ()
	{
		startTimer ();
	}

	public void onPause ()
   {
   }

	public void onResume ()
   {
   }

	public void finish ()
   {
   	stopTimer ();
   }
}
