/*
 * Holds string constants for paths in the service tree used to look up servers, managers,
 * listeners, shared constants and assignments. Some are built by joining other constants. All are
 * static final strings, so they are compile-time constants inlined into callers, and changing one
 * means recompiling the code that reads it.
 */
package unnamed;

/**
 * Utility class that contains nebula server paths as constants
 */
public class ServerPaths {

	public static final String NEBULA_KERNEL_PATH = "/sys/nebula/kernel";
	public static final String NEBULA_CANVAS_PATH = "/sys/nebula/canvas";
	public static final String FONT_SERVER_PATH = "/sys/servers/font";

	public static final String IMAGE_SERVER_PATH = "/sys/servers/image";
	/**
	 * FILE_SERVER_PATH and SGRAPH_SERVER_PATH end in 2 as part of the node name, unlike the other
	 * server paths.
	 */
	public static final String FILE_SERVER_PATH = "/sys/servers/file2";
	public static final String GFX_SERVER_PATH = "/sys/servers/gfx";
	public static final String INPUT_SERVER_PATH = "/sys/servers/input";
	public static final String SCRIPT_SERVER_PATH = "/sys/servers/script";
	public static final String SGRAPH_SERVER_PATH = "/sys/servers/sgraph2";
	public static final String SHADOW_SERVER_PATH = "/sys/servers/shadow";
	public static final String CHANNEL_SERVER_PATH = "/sys/servers/channel";
	public static final String CONSOLE_SERVER_PATH = "/sys/servers/console";
	public static final String MATH_SERVER_PATH = "/sys/servers/math";
	public static final String PARTICLE_SERVER_PATH = "/sys/servers/particle";
	public static final String SPECIALFX_SERVER_PATH = "/sys/servers/specialfx";
	public static final String COLLIDE_SERVER_PATH = "/sys/servers/collide";
	public static final String AUDIO_SERVER_PATH = "/sys/servers/audio";
	public static final String TECTONICUS_SERVER_PATH = "/sys/servers/tectonicus";


	/* Location of the servers. */
	public static final String talrarenServer = "/sys/servers/talraren";
	/**
	 * RaceController looks up this same path as a literal rather than through this constant, so a
	 * change here does not reach it.
	 */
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
	/**
	 * Spells out listenersPath plus a slash plus modelUpdateListenerName; the three must be kept
	 * consistent.
	 */
	public static final String modelUpdateListener = "/sys/listeners/model_update_listener";

	/* Shared constants. */
	public static final String periodMax = "/share/constants/period_max";
	public static final String periodMin = "/share/constants/period_min";
	public static final String timeCritical = "/share/constants/time_critical";

	/* Assignments */
	public static final String baseDirectory = "/share/assign/base_directory";
	/**
	 * Ends with a slash, so appended names need none: systemCommunity becomes
	 * /share/assign/talraren/system_community.
	 */
	public static final String talrarenAssignPath = "/share/assign/talraren/";
	public static final String systemCommunity = talrarenAssignPath + "system_community";
	public static final String localSystem = talrarenAssignPath + "local_system";

	/* Paths used by Solvilix.*/
	public static final String solvilixPath = "/solvilix/";
	/**
	 * Segments here contain spaces, so distributedActors is exactly /solvilix/game
	 * process/distributed actors.
	 */
	public static final String distributedActors = solvilixPath + "game process/distributed actors";
	public static final String localActors = solvilixPath + "game process/local actors";
	public static final String gamesList = solvilixPath + "game process/games list";
}
