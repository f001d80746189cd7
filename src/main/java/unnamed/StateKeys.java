/*
 * Groups string constants used as keys for game states and per-object values such as destroyed,
 * alive, race phases, power-ups, shooting mode, invincibility, nickname and steering errors. Keys
 * are plain strings, so a lookup matches any equal string, not only these fields.
 */
package unnamed;

/**
 * <b>StateKeys</b> is a collection of statics Reference keys for state and values represented by the
 * <b>Game</b>
*/
public class StateKeys
{
	/**
	 * The five state keys share the "state_" prefix, which sets them apart from the value keys
	 * below.
	 */
	public static final String DESTROYED_STATE = "state_destroyed";
	public static final String DESTROYED_VISIBLE_STATE = "state_destroyed_vis";
	public static final String ALIVE_STATE = "state_alive";
	public static final String PRE_RACE_STATE = "state_pre_race";
	public static final String RACE_STATE = "state_race";

	public static final String END_LAP = "end_lap";

	public static final String HAS_DESTROYED_SHIP = "has_destroyed_ship";
	public static final String PATH_FOLLOWING = "path_following";

	public static final String POWER_UP = "power_up";
	public static final String SHOOT_MODE = "shoot_mode";

	public static final String INVINCIBLE = "invincible";

	public static final String NICKNAME = "nickname";

	public static final String STEERING_ERROR = "steering_error";

}
