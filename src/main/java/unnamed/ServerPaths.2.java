package unnamed;

public class ServerPaths {

	/* Location of the servers. */
	public static final String talrarenServer = "/sys/servers/talraren";
	public static final String timeServer = "/sys/servers/time";
	public static final String talrarenHookServer = "/sys/servers/talraren_hook_server";

	/* Location of the managers. */
	public static final String interactionManager = "/sys/managers/interaction";
	public static final String lodEvaluatorManager = "/sys/managers/lod_evaluator";

	/* Location of the listeners. */
	public static final String gameListener = "/sys/listeners/game_listener";

	public static final String actorListener = "/sys/listeners/actor_listener";
	public static final String masterActorListener = "/sys/listeners/master_actor_listener";
	public static final String listenersPath = "/sys/listeners";
	public static final String modelUpdateListenerName = "model_update_listener";
	public static final String modelUpdateListener = "/sys/listeners/model_update_listener";

	/* Shared constants. */
	public static final String periodMax = "/share/constants/period_max";
	public static final String periodMin = "/share/constants/period_min";
	public static final String timeCritical = "/share/constants/time_critical";

	/* Assignments */
	public static final String baseDirectory = "/share/assign/base_directory";
	public static final String talrarenAssignPath = "/share/assign/talraren/";
	public static final String systemCommunity = talrarenAssignPath + "system_community";
	public static final String localSystem = talrarenAssignPath + "local_system";

	/* Paths used by Solvilix.*/
	public static final String solvilixPath = "/solvilix/";
	public static final String distributedActors = solvilixPath + "game process/distributed actors";
	public static final String localActors = solvilixPath + "game process/local actors";
	public static final String gamesList = solvilixPath + "game process/games list";	
}
