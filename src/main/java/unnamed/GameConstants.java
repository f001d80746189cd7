/*
 * Shared names and tuning values: configuration key strings, node, window and group identifiers,
 * and numeric limits. Other classes read them by name; the ship-selection state passes the
 * window-group names to the HUD manager, and the proximity scaler looks up the actors node through
 * ACTORS_NODE. Every field except scaleFactor is static final with a constant initializer, so the
 * Java compiler copies its value into each class that uses it, and changing a value here means
 * recompiling those classes. Several constants hold the same string, so they name the same thing
 * wherever strings are compared by content.
 */
package unnamed;

public class GameConstants
{
	/////////////////////////////////////////////////////////////////////////////
	// configuration keys

	public static final String START_URL_KEY             = "start-url";
	/**
	 * Each key string ends in a suffix that names the expected value type, -bool, -int or -str, or
	 * else ends in -url; the configuration reader must match these strings exactly, case and
	 * spelling included.
	 */
	public static final String CSS_URL_KEY               = "css-url";
	public static final String SIMULATE_DB_KEY           = "simulate-db-bool";
	public static final String COMMAND_URL_KEY           = "command-url";
	public static final String PERIOD_KEY                = "period-int";
	public static final String ERROR_URL_KEY             = "error-url";
	public static final String WAIT_URL_KEY              = "wait-url";
	/**
	 * Lookups go by this exact string, so the constant may be renamed, but its value must stay as
	 * written to keep reading the same entry.
	 */
	public static final String WAIT_NO_REACHABLE_URL_KEY = "wait-no-reacheable-url";
	public static final String END_GAME_URL_KEY          = "end-game-url";
	public static final String GAME_VERSION_URL_KEY      = "game-version-url";
	public static final String GAME_VERSION_VARIABLE_KEY = "game-version-variable-str";
	public static final String BROWSER_WIDTH_KEY         = "browser-width-int";
	public static final String BROWSER_HEIGHT_KEY        = "browser-height-int";
	public static final String DOWNLOAD_URL_KEY			 = "download-url";
	public static final String SHOW_URL_KEY				 = "show-url-bool";
	public static final String SHOW_HTTP_REQUESTS_KEY	 = "show-http-requests-bool";
	public static final String NETWORK_LOGS_KEY          = "network-logs-bool";

	/**
	 * Holds all 17 keys above in declaration order, so a new key must be added both as a constant
	 * and here to reach any loop over the array. The trailing comma is legal Java. final fixes
	 * only the array reference, so its elements can still be reassigned.
	 */
	public static final String[] CONFIG_KEYS = 
	{
		START_URL_KEY,
		CSS_URL_KEY,
		SIMULATE_DB_KEY,
		COMMAND_URL_KEY,
		PERIOD_KEY,
		ERROR_URL_KEY,
		WAIT_URL_KEY,
		WAIT_NO_REACHABLE_URL_KEY,
		END_GAME_URL_KEY,
		GAME_VERSION_URL_KEY,
		GAME_VERSION_VARIABLE_KEY,
		BROWSER_WIDTH_KEY,
		BROWSER_HEIGHT_KEY,
		DOWNLOAD_URL_KEY,
		SHOW_URL_KEY,
		SHOW_HTTP_REQUESTS_KEY,
		NETWORK_LOGS_KEY,
	};

	public static final int RETRY_COUNT     = 5;
	public static final int POOL_SIZE       = 8;
	/**
	 * A compile-time constant false, so an if guarded by it is dropped by the compiler, and
	 * turning it on requires recompiling the code that tests it.
	 */
	public static final boolean DEBUG_ENABLED = false;
	/**
	 * 6000 ms is 6 seconds.
	 */
	public static final int TIMEOUT_MS       = 6000;

	public static final float INITIAL_OFFSET	= 0.f;
	public static final float INITIAL_OFFSET_Y	= 0.f;
	/**
	 * At 30 frames per second one frame lasts 1/30 s, about 0.0333 s.
	 */
	public static final float FRAME_RATE		= 30.f;

	/**
	 * EPSILON (0.0001) is 500 times smaller than STEP_SMALL (0.05).
	 */
	public static final double STEP_SMALL   = 0.05;
	public static final double STEP_MEDIUM  = 0.2;
	public static final double EPSILON      = 1e-4;
	public static final double STEP_LARGE   = 5.;

	public static final String GATE_GROUP                       = "gate_group";
	public static final String SHIP_GROUP                       = "ship_group";

	/*
	 *	Shiptypes
	 */
	// NodeTypes
	public static final String TANK                             = "tank";
	public static final String MOTOR                            = "motor";
	public static final String WEAPON                           = "weapon";
	public static final String SHIP                             = "ship";
	public static final String RADAR                            = "radar";

	/*
	 *	Background
	 */
	public static final String LOCKED_BACKGROUND_LABEL          = "locked background";
	/**
	 * These labels use spaces, while LOCKED_BACKGROUND and UNLOCKED_BACKGROUND below use
	 * underscores, so a label never equals the matching node name.
	 */
	public static final String UNLOCKED_BACKGROUND_LABEL        = "unlocked background";

	/*
	 *	IDs
	 */
	public static final String ASTEROS                          = "asteros";
	/**
	 * ACTORS equals ACTORS_NODE, and TERRAIN equals both TERRAIN_NODE and TERRAIN_KEY.
	 */
	public static final String ACTORS                           = "actors";
	public static final String PRE_TERRAIN_STATIC_ACTORS        = "pre_terrain_static_actors";
	public static final String POST_TERRAIN_STATIC_ACTORS       = "post_terrain_static_actors";
	public static final String COCKPIT                          = "cockpit";
	public static final String GUI                              = "gui";
	public static final String TERRAIN                          = "terrain";
	public static final String TERRAIN_MASK                     = "terrain_mask";
	public static final String SOUNDS                           = "sounds";
	public static final String GATES                            = "gates";
	/**
	 * Unlike most identifiers here, this value and TRACK_LIGHTS_NODE contain a space instead of an
	 * underscore.
	 */
	public static final String TRACK_LIGHTS                     = "track lights";
	public static final String POST_SPACE                       = "post_space";
	public static final String SKY                              = "sky";

	public static final String MAIN                             = "main";

	/*
	 *	NodeIds
	 */
	public static final String GUI_LAYER                        = "gui";
	/**
	 * GUI_LAYER, SITUATION_MAP_LAYER and COCKPIT_LAYER hold the same strings as GUI, SITUATION_MAP
	 * and COCKPIT, so a layer and the window or ID of the same name cannot be told apart by value.
	 */
	public static final String SITUATION_MAP_LAYER              = "situationmap";
	public static final String COCKPIT_LAYER                    = "cockpit";
	public static final String CHAT                             = "chat";
	public static final String COCKPIT_BACK                     = "cockpit_back";
	public static final String MESSAGE                          = "message";

	public static final String SHIELD                           = "shield";
	public static final String FLASH                            = "flash";
	public static final String VOTE                             = "vote";
	public static final String START_RACE_INFOS                 = "start_race_infos";
	public static final String SITUATION_MAP                    = "situationmap";
	public static final String MENU                             = "menu";
	public static final String MOUSE_SENSIBILITY                = "mouse_sensibility";
	public static final String PITCH_INVERSION                  = "pitch_inversion";
	public static final String KEYS                             = "keys";
	public static final String ANTIGRAVITY                      = "antigravity";
	public static final String GRAPHIC_OPTIONS                  = "graphic_options";
	public static final String SOUND_OPTIONS                    = "sound_options";
	public static final String CONTROL_OPTIONS                  = "control_options";
	public static final String LOADING                          = "loading";
	public static final String GAME_RESULTS                     = "game_results";
	public static final String CHANGE_TRACK                     = "change_track";
	public static final String CHANGE_AUTOMATIC_MODE            = "change_automatic_mode";
	public static final String CHANGE_SHIP                      = "change_ship";
	public static final String SHIP_VIEW                        = "ship_view";
	public static final String SLIDE_SHOW_WINDOW                = "slide_show_window";
	public static final String SHIP_PREVIEW                     = "ship_preview";
	public static final String CHANGE_CHIP_SESSION              = "change_chip_session";
	public static final String RACE_WINDOW                      = "race";
	public static final String RACE_ON                          = "race_on";

	/**
	 * Lists 28 windows with no repeats; every value in the node-ID block except gui appears once,
	 * taken through COCKPIT and SITUATION_MAP_LAYER where two constants share a value.
	 */
	public static final String WINDOW_NAMES[] =
	{
		LOADING           , SHIELD          , COCKPIT_BACK        , COCKPIT     , SITUATION_MAP_LAYER,
		FLASH             , CHAT            , MESSAGE             , GAME_RESULTS, MOUSE_SENSIBILITY ,
		PITCH_INVERSION   , ANTIGRAVITY     , START_RACE_INFOS    , VOTE        , KEYS              ,
		MENU              , RACE_WINDOW     , GRAPHIC_OPTIONS     , SOUND_OPTIONS,	CONTROL_OPTIONS   ,
		CHANGE_TRACK      , RACE_ON         , CHANGE_AUTOMATIC_MODE,CHANGE_SHIP  , SLIDE_SHOW_WINDOW  ,
		SHIP_PREVIEW      , CHANGE_CHIP_SESSION, SHIP_VIEW                      
	};

	/**
	 * Screen groups switched as a whole through the HUD manager's setScreenVisible;
	 * ShipSelectState shows WINDOW_SHIP_VIEW and WINDOW_GROUP_CHOOSE_SHIP while hiding
	 * WINDOW_GROUP_LOADING, and reverses this in cleanup.
	 */
	public static final String WINDOW_GROUP_GAME         = "window_group_game";
	public static final String WINDOW_SHIP_VIEW          = "window_ship_view";
	public static final String WINDOW_GROUP_CHOOSE_SHIP  = "window_group_choose_ship";
	public static final String WINDOW_GROUP_TRACK        = "window_group_track";
	public static final String WINDOW_GROUP_LOADING      = "window_group_loading";
	public static final String WINDOW_GROUP_SLIDE_SHOW   = "window_group_slide_show";

	public static final String ACTORS_NODE               = "actors";

	public static final String BIG_ASTEROID              = "big_asteroid";
	public static final String MEDIUM_ASTEROID           = "medium_asteroid";
	public static final String SMALL_ASTEROID            = "small_asteroid";
	public static final String LOCKED_BACKGROUND         = "locked_background";
	public static final String UNLOCKED_BACKGROUND       = "unlocked_background";
	public static final String SPACE                     = "space";
	public static final String PRE_STATIC_ACTORS         = "pre_static_actors";
	public static final String POST_STATIC_ACTORS        = "post_static_actors";
	public static final String GATES_NODE                = "gates";
	public static final String TRACK_LIGHTS_NODE         = "track lights";
	public static final String TERRAIN_NODE              = "terrain";
	/**
	 * These type names start with a capital, so GATE (Gate) and GATE_KEY (gate) are different
	 * strings under case-sensitive comparison.
	 */
	public static final String DESTRUCTIBLE              = "Destructible";
	public static final String DESTRUCTOR                = "Destructor";
	public static final String GATE_CROSSER              = "GateCrosser";
	public static final String GATE                      = "Gate";
	public static final String WEAPON_TYPE               = "Weapon";
	public static final String TERRAIN_TYPE              = "Terrain";
	public static final String DUST                      = "dust";
	public static final String SOUND                     = "sound";
	public static final String PARTICLES                 = "particles";
	public static final String SHIP_LIGHT                = "ship_light";
	public static final String STATIC_ACTOR_LIGHT        = "static_actor_light";
	public static final String OUTSIDE                   = "outside";
	public static final String INSIDE_NAME               = "inside";
	/**
	 * Both suffixes begin with a hyphen; appended to a base name such as MOTOR they give
	 * motor-intern_sound and motor-extern_sound.
	 */
	public static final String INTERN_SOUND_SUFFIX       = "-intern_sound";
	public static final String EXTERN_SOUND_SUFFIX       = "-extern_sound";

	/*
	 *	Sensor Classes
	 */
	public static final String COLLISION                 = "Collision";
	/**
	 * GATE_CROSS differs from GATE_CROSSER only by its ending.
	 */
	public static final String GATE_CROSS                = "GateCross";

	/*
	 *	Scaling
	 */
	public static final float  MAX_SPEED                 = 60.f;
	/**
	 * The only field here that is not final: any class can change it at run time, and because it
	 * is not a constant the compiler reads it from this class rather than copying it.
	 */
	public static       float  scaleFactor               = 2.0f;
	/**
	 * By size the ranges run SHORT = MEDIUM (1000) < FAR (1500) < LONG (2000) < MAX (4000).
	 */
	public static final float  RANGE_SHORT               = 1000.f;
	public static final float  RANGE_MEDIUM              = 1000.f;
	public static final float  RANGE_LONG                = 2000.f;
	public static final float  RANGE_FAR                 = 1500.f;
	public static final float  RANGE_MAX                 = 4000.f;

	/*
	 *	Misc
	 */
	public static final String ACTOR_CORRECTION          = "actor_correction";
	/**
	 * Upper-case names; SITUATION_MAP_CAM (SITUATION_MAP) therefore differs from the lower-case
	 * window name situationmap, and the two speed strings contain a space.
	 */
	public static final String DIR_REAR                  = "REAR";
	public static final String DIR_INSIDE                = "INSIDE";
	public static final String DIR_LEFT                  = "LEFT";
	public static final String DIR_RIGHT                 = "RIGHT";
	public static final String SPEED_LOCKED              = "LOCKED SPEED";
	public static final String SPEED_FREE                = "FREE SPEED";
	public static final String DIR_FRONT                 = "FRONT";
	public static final String ACTION_EXPLODE            = "EXPLODE";
	public static final String IDENTITY                  = "IDENTITY";
	public static final String SITUATION_MAP_CAM         = "SITUATION_MAP";
	public static final String SLIDE_SHOW_CAM            = "SLIDE_SHOW";

	/**
	 * SHIP_KEY equals SHIP, and SHIPS_KEY differs from it only by the plural s.
	 */
	public static final String SHIP_KEY                  = "ship";
	public static final String GATE_KEY                  = "gate";
	public static final String STATIC_OBJECT_KEY      = "static_object";
	public static final String SHIPS_KEY                 = "ships";
	public static final String TERRAIN_KEY               = "terrain";
	public static final String LOCAL_TRACK_KEY           = "local_track";
	public static final String SERVER_KEY                = "server";
}
