/*
 * Builds a scene that registers a spawn for a class loaded by name, then queues a GameServers
 * action and two component actions in that order.
 */
package unnamed;

public class HudScene extends ActionQueue 
{
	/**
	 * Constructor
	 * 
	 * Spawn the hud management entity.
	 */
  	public HudScene(VfsManager app)
  	{
    	super(app);

  	    //spawn huds entity
    	addSpawn(adClass == null ? (adClass = loadClass("unnamed.GameServers")) : adClass);
    	
    	addAction(new GameServers(getApplication()));
    	
  	    //components            
  	    addAction(new StatusPanel(getApplication()));
  	    addAction(new DefaultScreen(getApplication()));
    }     

	public static Class adClass;

	public static Class loadClass(String className)
	  {
	    try
	    {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e)
	    {
	      // Wraps the checked lookup failure in an unchecked error, so callers such as the
	      // constructor need no throws clause.
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
}
