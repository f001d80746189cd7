package unnamed;

/**
 * <b>ManagedComponent</b> <br><br>
 * 
 * This base class provide a basic life cycle to derived managed 
 * components, such theses :
 * <ul>
 * <li><b>creation</b> : where the component gets uptimed and needed ressources are
 * loaded</li>
 * <li><b>attached</b> : where the user can actually interract with the component</li>
 * <li><b>frame</b> : where the component is ticked</li>
 * <li><b>detached</b> : where the user is no more able to interract with the component</li>
 * <li><b>release</b> : where stops and component ressources are released eg all 
 * references still existing are lost.</li> 
 * </ul>
 * 
 * Each component are single run oriented.
 */
public abstract class ManagedComponent
{

	private boolean started;
	private boolean initialized;
	private boolean attached;
	private boolean detached;

	public final boolean isAttached()
	{
		return attached;
	}

	public final boolean isDetached()
	{
		return detached;
	}

	public final void detach()
	{
		assert (attached);

		if (!detached)
		{
			detached = true;
			onDetach();
		}
	}

	public final void attach()
	{
		assert (!detached);

		if (!attached)
		{
			attached = true;
			onAttach();
		}
	}

	public abstract void onCreate();

	public abstract void onAttach();

	public abstract void onFrame();

	public abstract void onRelease();

	public abstract void onDetach();

	public void create()
	{
		if (initialized)
		{
			return;
		}

		initialized = true;
		onCreate();
	}

	public void release()
	{
		if (started)
		{
			return;
		}

		started = true;
		onRelease();
	}

	public void frame()
	{
		assert (attached);
		assert (!detached);

		onFrame();
	}

	public static Class selfClass;
	public static Class loadClass(String className)
	  {
	    try
	    {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
}
