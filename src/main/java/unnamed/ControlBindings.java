/*
 * Defines the string keys of the player's configurable controls and groups them for display. Each
 * group is a NamedArguments built from a group label key and an array of items. An item is either
 * a plain control key or a StringPair2 that pairs a label key with either fixed key text or
 * another key. The GROUPS array fixes the order in which all twelve groups are listed.
 */
package unnamed;

public class ControlBindings {
    /**
     * Each of these twenty-one values reappears as a literal string inside exactly one group
     * below. Changing a value here without also changing that literal will separate the two.
     */
    public static final String CTRL_CHAT = "lg_ctrl_chat";
    public static final String CTRL_SCREENSHOT = "lg_ctrl_screenshot";
    public static final String CTRL_FRAMERATE = "lg_ctrl_framerate";
    public static final String CTRL_SITUATIONMAP_ZOOM = "lg_ctrl_situation_map_zoom";
    public static final String CTRL_SITUATIONMAP_UNZOOM = "lg_ctrl_situation_map_unzoom";
    public static final String CTRL_PREV_VIEW = "lg_ctrl_previous_view";
    public static final String CTRL_NEXT_VIEW = "lg_ctrl_next_view";
    public static final String CTRL_COCKPIT_VIEW = "lg_ctrl_cockpit_view";
    public static final String CTRL_ANTIGRAVITY = "lg_ctrl_antigravity";
    public static final String CTRL_PITCH_INVERSION = "lg_ctrl_pitch_inversion";
    public static final String CTRL_LESS_MOUSE_SENSIBILITY = "lg_ctrl_less_mouse_sensibility";
    public static final String CTRL_MORE_MOUSE_SENSIBILITY = "lg_ctrl_more_mouse_sensibility";
    public static final String CTRL_ROLL_LEFT = "lg_ctrl_roll_left";
    public static final String CTRL_ROLL_RIGHT = "lg_ctrl_roll_right";
    public static final String CTRL_FIRE = "lg_ctrl_fire";
    public static final String CTRL_DEC_POWER = "lg_ctrl_decrease_engine_power";
    public static final String CTRL_INC_POWER = "lg_ctrl_increase_engine_power";
    public static final String CTRL_BOOST = "lg_ctrl_boost";
    public static final String CTRL_STRAIGHTEN_UP = "lg_ctrl_straighten_up_ship";
    public static final String CTRL_MINE = "lg_ctrl_mine";
    public static final String CTRL_SHIELD = "lg_ctrl_shield";
    /**
     * Plain strings in a group are rebindable controls named by the CTRL values above. These three
     * are the mouse options.
     */
    public static final NamedArguments GROUP_MOUSE = new NamedArguments(
        "lg_groupctrl_mousesettings", new Object[] {
            "lg_ctrl_pitch_inversion", "lg_ctrl_less_mouse_sensibility",
            "lg_ctrl_more_mouse_sensibility"
        });
    /**
     * A StringPair2 item joins a label key with a binding that the user does not configure here.
     * Pitch and yaw are paired with the mouse key.
     */
    public static final NamedArguments GROUP_STEERING = new NamedArguments(
        "lg_groupctrl_steering",
        new Object[] {
            new StringPair2("lg_staticctrl_pitchyaw", "lg_key_mouse"),
            "lg_ctrl_roll_left", "lg_ctrl_roll_right",
            "lg_ctrl_straighten_up_ship", "lg_ctrl_antigravity"
        });
    public static final NamedArguments GROUP_WEAPONS = new NamedArguments(
        "lg_groupctrl_weapons", new Object[] {
            "lg_ctrl_fire", "lg_ctrl_mine"
        });
    public static final NamedArguments GROUP_DEFENSE = new NamedArguments(
        "lg_groupctrl_defense", new Object[] { "lg_ctrl_shield" });
    public static final NamedArguments GROUP_ENGINE = new NamedArguments(
        "lg_groupctrl_engine", new Object[] {
            "lg_ctrl_increase_engine_power", "lg_ctrl_decrease_engine_power",
            "lg_ctrl_boost"
        });
    public static final NamedArguments GROUP_VIEWS = new NamedArguments(
        "lg_groupctrl_views", new Object[] {
            "lg_ctrl_cockpit_view", "lg_ctrl_previous_view",
            "lg_ctrl_next_view", "lg_ctrl_situation_map_zoom",
            "lg_ctrl_situation_map_unzoom"
        });
    /**
     * These vote entries use fixed function keys given as literal text. The accept vote entry
     * names its key through another key instead.
     */
    public static final NamedArguments GROUP_VOTE = new NamedArguments(
        "lg_groupctrl_votes", new Object[] {
            new StringPair2("lg_staticctrl_newrace", "F2"),
            new StringPair2("lg_staticctrl_changetrack", "F3"),
            new StringPair2("lg_staticctrl_changeship", "F4"),
            new StringPair2("lg_staticctrl_acceptvote",
                "lg_key_acceptvotereturn")
        });
    /**
     * Only the Esc binding is listed under the main menu group.
     */
    public static final NamedArguments GROUP_MAIN_MENU = new NamedArguments(
        "lg_groupctrl_mainmenu", new Object[] {
            new StringPair2("lg_staticctrl_mainmenu", "Esc")
        });
    /**
     * Two fixed function keys open the result screens.
     */
    public static final NamedArguments GROUP_RESULT = new NamedArguments(
        "lg_groupctrl_resukt", new Object[] {
            new StringPair2("lg_staticctrl_raceresults", "F5"),
            new StringPair2("lg_staticctrl_personalresults", "F6")
        });
    public static final NamedArguments GROUP_MISC = new NamedArguments(
        "lg_groupctrl_miscellaneous", new Object[] {
            "lg_ctrl_chat", "lg_ctrl_screenshot", "lg_ctrl_framerate"
        });
    /**
     * Only the F1 quick summary is listed under the help group.
     */
    public static final NamedArguments GROUP_HELP = new NamedArguments(
        "lg_groupctrl_help",
        new Object[] {
            new StringPair2("lg_staticctrl_controlquicksummary", "F1")
        });
    /**
     * F7 to F9 open the three option screens.
     */
    public static final NamedArguments GROUP_CONFIGURATION = new NamedArguments(
        "lg_groupctrl_configuration", new Object[] {
            new StringPair2("lg_staticctrl_graphicoptions", "F7"),
            new StringPair2("lg_staticctrl_soundoptions", "F8"),
            new StringPair2("lg_staticctrl_controloptions", "F9")
        });
    /**
     * Static fields are initialized in the order they are written. Declaring GROUPS after every
     * group makes sure none of its slots is null. The array holds each of the twelve groups once,
     * and its order does not match the order of declaration.
     */
    public static final NamedArguments GROUPS[] = {
        GROUP_STEERING, GROUP_ENGINE, GROUP_WEAPONS, GROUP_DEFENSE, GROUP_MOUSE,
        GROUP_HELP, GROUP_VOTE, GROUP_RESULT, GROUP_MAIN_MENU,
        GROUP_CONFIGURATION, GROUP_VIEWS, GROUP_MISC
    };
}
