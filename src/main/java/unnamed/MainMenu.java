/*
 * A selection menu that fills its rows from one of two fixed tables, chosen by whether the game
 * mode setting is tutorial. The constructor, fillItems and getItemCount each read that setting
 * again and must get the same answer, or the reserved row count and the added rows differ. onEntry
 * receives the chosen row's label key and opens the matching HUD window, starts a vote or tutorial
 * race, hides the menu, or shows display options. It matches keys by reference, so it only
 * recognises the constant strings that fillItems passed to addItem.
 */
package unnamed;

import elmeno.agent.ClientAgent;
import elmeno.agent.VoteClientAgent;

/**
 * A main menu with only a few entries for the astro game.<br>
 */
public class MainMenu extends AbstractSelectMenu
{

	/** the height of a menu row */
	public static final int MENU_ROW_HEIGHT = 20;

	private static final String RETURN_TO_GAME_KEY = "lg_astro_mainmenu_returntogame";
	private static final String CONTROL_SUMMARY_KEY = "lg_astro_mainmenu_controlsummary";
	private static final String LAUNCH_RACE_KEY = "lg_astro_mainmenu_launchrace";
	private static final String CHANGE_TRACK_KEY = "lg_astro_mainmenu_changetrack";
	private static final String CHANGE_SHIP_KEY = "lg_astro_mainmenu_changeship";
	private static final String CHANGE_AUTORACE_KEY = "lg_astro_mainmenu_changeautorace";
	private static final String GRAPHIC_KEY = "lg_astro_mainmenu_graphic";
	private static final String SOUND_KEY = "lg_astro_mainmenu_sound";
	private static final String CONTROL_KEY = "lg_astro_mainmenu_control";
	private static final String RACE_RESULTS_KEY = "lg_astro_mainmenu_raceresults";
	private static final String PERSONAL_RESULTS_KEY = "lg_astro_mainmenu_personalresults";
	private static final String QUIT_KEY = "lg_astro_mainmenu_quit";

	private static final String RESTART_TEST_KEY = "lg_astro_mainmenu_restarttest";

	// menu items : label + help message (hotkey)
	private static final String[][] FULL_MENU_ITEMS = new String[][]
	{
			{ RETURN_TO_GAME_KEY, " " },
			{ CONTROL_SUMMARY_KEY, "F1" },
			{ LAUNCH_RACE_KEY, "F2" },
			{ CHANGE_TRACK_KEY, "F3" },
			{ CHANGE_SHIP_KEY, "F4" },
			{ CHANGE_AUTORACE_KEY, " " },
			{ RACE_RESULTS_KEY, "F5" },
			{ PERSONAL_RESULTS_KEY, "F6" },
			{ GRAPHIC_KEY, "F7" },
			{ SOUND_KEY, "F8" },
			{ CONTROL_KEY, "F9" },
			{ QUIT_KEY, "Alt-F4" } };

	// menu items : label + help message (hotkey)
	private static final String[][] TUTORIAL_MENU_ITEMS = new String[][]
	{
			{ RETURN_TO_GAME_KEY, " " },
			{ CONTROL_SUMMARY_KEY, "F1" },
			{ RESTART_TEST_KEY, "F2" },
			{ GRAPHIC_KEY, "F7" },
			{ SOUND_KEY, "F8" },
			{ CONTROL_KEY, "F9" },
			{ QUIT_KEY, "Alt-F4" } };

	public MainMenu(VfsManager app)
	{
		// The last argument is the row count, worked out from the same mode test that fillItems
		// uses.
		super(app, "menu", "lg_astro_mainmenu_title", 12, "arialbi", MENU_ROW_HEIGHT, 300, 100, 10 * 3, GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial") ? TUTORIAL_MENU_ITEMS.length : FULL_MENU_ITEMS.length);
	}

	/**
	 * Add all items to main menu
	 */
	protected void fillItems()
	{
		String[][] toAdd = null;

		if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial"))
		{
			toAdd = MainMenu.TUTORIAL_MENU_ITEMS;
		}
		else
		{
			toAdd = MainMenu.FULL_MENU_ITEMS;
		}

		// Each table row becomes one menu item, label first and hotkey text second.
		for (int i = 0; i < toAdd.length; i++)
		{
			addItem(toAdd[i][0], toAdd[i][1]);
		}
	}

	public void onEntry(String labelKey, String hotKeyKey)
	{
		// The == tests compare references. They match the constants handed out by fillItems, and
		// any equal string literal, because compile-time constants are interned. An equal string
		// built at run time would not match.
		if (labelKey == CONTROL_SUMMARY_KEY)
		{
			hudManager.getWindow("keys").setVisible(true);
		}
		else if (labelKey == LAUNCH_RACE_KEY)
		{
			VoteClientAgent voteClientAgent = (VoteClientAgent) getApplication().getServices().getNodeValue("/sys/agents/vote");
			// When no vote agent is registered, no vote is started, but the menu still hides.
			if (voteClientAgent != null)
			{
				voteClientAgent.startRaceVote();
			}
			setVisible(false);
		}
		else if (labelKey == RESTART_TEST_KEY)
		{
			ClientAgent clientAgent = (ClientAgent) getApplication().getServices().getNodeValue("/sys/agents/client");

			clientAgent.sendStartTutorialRace();

			setVisible(false);
		}
		else if (labelKey == CHANGE_TRACK_KEY)
		{
			hudManager.getWindow("change_track").setVisible(true);
		}
		else if (labelKey == CHANGE_SHIP_KEY)
		{
			hudManager.getWindow("change_ship").setVisible(true);
		}
		else if (labelKey == GRAPHIC_KEY)
		{
			hudManager.getWindow("graphic_options").setVisible(true);
		}
		else if (labelKey == SOUND_KEY)
		{
			hudManager.getWindow("sound_options").setVisible(true);
		}
		else if (labelKey == CONTROL_KEY)
		{
			hudManager.getWindow("control_options").setVisible(true);
		}
		else if (labelKey == RETURN_TO_GAME_KEY)
		{
			setVisible(false);
		}
		else if (labelKey == QUIT_KEY)
		{
			((DisplayOptionsState) ((ModuleManager) getApplication().getServices().getNodeValue(
					"/elmeno/manager/module_manager")).getModule(moduleManagerClass == null ? (moduleManagerClass = loadClass("unnamed.DisplayOptionsState"))
					: moduleManagerClass)).showOptions();
		}
		else if (labelKey == CHANGE_AUTORACE_KEY)
		{
			hudManager.getWindow("change_automatic_mode").setVisible(true);
		}
		else if (labelKey == RACE_RESULTS_KEY && hudManager.hasWindow("race"))
		{
			hudManager.getWindow("race").setVisible(true);
		}
		else if (labelKey == PERSONAL_RESULTS_KEY)
		{
			hudManager.getWindow("game_results").setVisible(true);
		}
	}

	/**
	 * @return the number of entries in the menu
	 */
	protected int getItemCount()
	{
		// Same mode test as in the constructor and fillItems, so the count matches the rows added.
		if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial"))
		{
			return TUTORIAL_MENU_ITEMS.length;
		}
		else
		{
			return FULL_MENU_ITEMS.length;
		}

	}

	/**
	 * Lazily filled cache for the DisplayOptionsState class, shared by all instances.
	 */
	public static Class moduleManagerClass;

	public static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
