package unnamed;

import java.util.ArrayList;

/**
 * Base class for handlers that process collisions of the collide object manager.
 */
public abstract class CollisionActor
{
	private VfsManager app;
	protected CollisionManager collideManager;

	public CollisionActor(VfsManager app)
	{
		this.app = app;

		// store collisionmanager ref
		collideManager = (CollisionManager)getApp().getServices().getNodeValue(
			"/elmeno/manager/collide_object_manager");
	}

	public VfsManager getApp()
	{
		return app;
	}

	/**
	 * Handles the given collisions.
	 */
	public abstract void handleCollisions(ArrayList collisions);
}
