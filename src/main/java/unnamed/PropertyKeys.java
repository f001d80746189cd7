/*
 * Holds public static string keys for property lookups; none has an initializer and none is final,
 * so each reads null until some code assigns it.
 */
package unnamed;

/**
 * Property keys.
 */
public class PropertyKeys
{
	/** mine launcher capabilities **/
	public static String P_FLASH_MINE_PER_LAP_INT;
	public static String P_DAMAGE_MINE_PER_LAP_INT;

	/** boost launcher capabilities **/
	public static String P_BOOST_PER_LAP_INT;

	public static String P_SITUATION_MAP_STR;

	public static String P_WORLD_SIZE_INT;
	public static String P_SITUATION_MAP_WIDTH_INT;
	public static String P_STATIC_ACTOR_LIGHT_SCRIPT_STR;
	public static String P_SHIP_LIGHT_SCRIPT_STR;
	public static String P_REFLECT_MAP_STR;
}
