/*
 * Builds an action queue that reloads the game. It adds a spawn for the GameServers class, then
 * the pre_reload_game, reload_game and post_reload_game messages only when full is true. Finally
 * it adds a GameServers action and a PositionedCommand built from start, transform, a new zero
 * Vector3D and 0.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class GameReloader extends ActionQueue {
	
	public static Class gameServersClass;
	
	public GameReloader(VfsManager context, Vector3D start, Matrix3D transform, boolean full) {
		super(context);
		// The class is looked up once and cached in the static field.
		Class server = gameServersClass != null ? gameServersClass : (gameServersClass = classForName("unnamed.GameServers"));
		addSpawn(server);
		if(full) {
			addMessage("pre_reload_game");
			addMessage("reload_game");
			addMessage("post_reload_game");
		}
		addAction(new GameServers(getApplication()));
		addAction(new PositionedCommand(getApplication(), start, transform, new Vector3D(), 0));
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
