/*
 * String constants naming game events, grouped roughly into player arrival and chat, race
 * progress, combat, power priority, radar zoom, antigravity, and pickup effects. Code that raises
 * an event and code that listens for it should both use these constants so they compare the same
 * string.
 */
package unnamed;

/** Names of the game events. */
public class EventNames {
	/**
	 * These are compile-time constant strings, so users inline the values; changing a value
	 * requires recompiling every class that refers to it.
	 */
	public static final String EVENT_GATE_CROSS = "gate_cross";	
	public static final String EVENT_CHANGE_WEAPON_GROUP = "change_weapon_group";	
	public static final String EVENT_COMING_PLAYER = "coming_payer";
	public static final String EVENT_ARRIVED_PLAYER = "arrived_player";	
	public static final String EVENT_LEAVING_PLAYER = "leaving_player";	
	public static final String EVENT_CHAT_MESSAGE_RECEIVED = "chat_message_received";
	public static final String EVENT_CHAT_MESSAGE_SENT = "chat_message_sent";
	public static final String EVENT_INIT_RACE = "init_race";
	public static final String EVENT_COUNTDOWN = "countdown";
	public static final String EVENT_START_RACE = "start_race";
	public static final String EVENT_END_LAP = "end_lap";
	
	public static final String EVENT_WIN_RACE = "win_race";
	public static final String EVENT_LOSE_RACE = "lose_race";
	public static final String EVENT_ENNEMY_HIT = "ennemy_hit";
	public static final String EVENT_ENNEMY_DESTROYED_BY_YOU = "ennemy_destroyed_by_you";
	public static final String EVENT_ENNEMY_DESTROYED_BY_OTHER = "ennemy_destroyed_by_other_one";
	/**
	 * Each _max name is a separate string from its step event, so a listener matching
	 * priority_weapon does not also match priority_weapon_max.
	 */
	public static final String EVENT_PRIORITY_WEAPON = "priority_weapon";
	public static final String EVENT_PRIORITY_ENGINE = "priority_engine";
	public static final String EVENT_PRIORITY_WEAPON_MAX = "priority_weapon_max";
	public static final String EVENT_PRIORITY_ENGINE_MAX = "priority_engine_max";
	public static final String EVENT_RADAR_ZOOM = "radar_zoom";
	public static final String EVENT_RADAR_UNZOOM = "radar_unzoom";
	public static final String EVENT_RADAR_ZOOM_MAX = "radar_zoom_max";
	public static final String EVENT_RADAR_UNZOOM_MAX = "radar_unzoom_max";
	public static final String EVENT_ANTIGRAV_ON = "antigrav_on";
	public static final String EVENT_ANTIGRAV_OFF = "antigrav_off";
	
	/**
	 * These names carry no behavior; what each pickup does is decided wherever the string is
	 * handled.
	 */
	public static final String EVENT_POWERUP = "powerup";
	public static final String EVENT_SHIELD = "shield";
	public static final String EVENT_FLASHMINE = "flashmine";
	public static final String EVENT_DAMAGEMINE = "damagemine";

}
