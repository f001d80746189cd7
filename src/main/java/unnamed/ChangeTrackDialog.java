/*
 * Dialog in which a player picks a game mode, a track, a lap count and an inverted-track toggle,
 * then sends the choice as a change-track request through a VoteClientAgent. buildContent declares
 * the rows, and fillRows fills them from GameConfig and the item database. onEntry reloads the
 * track list when the mode changes, and sends the request and hides the dialog when the change
 * button is pressed. In solo mode the game-mode row is left out and the mode is fixed to solo.
 */
package unnamed;

import databaseitem.item.Track;

import java.util.ArrayList;

import elmeno.agent.VoteClientAgent;

public class ChangeTrackDialog extends OptionsDialogBase implements EntryListener {

	public ChangeTrackDialog(VfsManager app) {
		super(app, "change_track", "lg_astro_changetrackdlg_title",
				Language.translateWithString(
						"lg_astro_changetrackdlg_selectitem", "\001 or \002"),
				86, "arialbi", 16, 250, 250, 30, 10);
		// Fetched once from the service tree; both fillRows and populateTracks read from it.
		databaseInfos = (GameItemDatabase) getApplication().getServices()
				.getNodeValue("/sys/servers/databaseinfos");
	}

	public void setVoteAgent(VoteClientAgent voteclientagent) {
		voteAgent = voteclientagent;
	}

	public void fillRows() {
		// Builds the mode list from every track group name except solo.
		if (!GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("solo")) {
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < databaseInfos.getTrackNames().length; i++)
				if (!databaseInfos.getTrackNames()[i].equals("solo"))
					arraylist.add(databaseInfos.getTrackNames()[i]);

			String as[] = new String[arraylist.size()];
			for (int j = 0; j < arraylist.size(); j++)
				as[j] = (String) arraylist.get(j);

			setOptions("game_mode", as);
			// Selects the configured mode before populateTracks runs, because populateTracks reads
			// the selected mode.
			selectOption("game_mode", GameConfig.getString(ConfigKeys.P_GAME_MODE_STR));
		}
		// Passes the track with the configured id so that populateTracks can reselect it by
		// directory.
		populateTracks(databaseInfos
				.getGameItems()
				.findTrackById(
						Integer.parseInt(GameConfig
								.getString(ConfigKeys.P_CL_ID_STR))));
		int k = GameConfig.getInt(ConfigKeys.P_RACE_LAPS_INT);
		// Wrapped in an Integer to match the option values 1 through 10 built in buildContent.
		selectOption("lap number", new Integer(k));
		setToggleOn("inv track", GameConfig.getBoolean(ConfigKeys.P_INV_TRACK_BOOL));
	}

	public void onEntry(String s, String s1) {
		// Keys are compared by reference, so they match only when the caller passes the same
		// literal strings used in buildContent.
		if (s == "game_mode") {
			// Passes the current track so the same track stays selected in the new mode's list
			// when its directory exists there.
			populateTracks((Track) getSelectedOption("track"));
		} else if (s == "change") {
			String s2;
			if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("solo"))
				s2 = "solo";
			else
				s2 = (String) getSelectedOption("game_mode");
			Track track = (Track) getSelectedOption("track");
			Integer integer = (Integer) getSelectedOption("lap number");
			boolean flag = isToggleOn("inv track");
			// Sends the mode, track id, lap count and toggle as one request, then hides the
			// dialog.
			voteAgent.askChangeTrack(s2, track.getTrackId(), integer.intValue(), flag);
			setVisible(false);
		}
	}

	protected EntryListener createListener() {
		return this;
	}

	protected void buildContent() {
		if (!GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("solo"))
			addOptions("game_mode", "lg_astro_changetrackdlg_gamemode", null);
		addOptions("track", "lg_astro_changetrackdlg_track", null);
		// Lap options run from 1 to 10: index i holds i + 1.
		Integer ainteger[] = new Integer[10];
		for (int i = 0; i < ainteger.length; i++)
			ainteger[i] = new Integer(i + 1);

		addOptions("lap number", "lg_astro_changetrackdlg_lapnumber",
				ainteger);
		addToggle("inv track", "lg_astro_changetrackdlg_invtrack");
		addButton("change", null, "lg_astro_changetrackdlg_apply");
	}

	/**
	 * Counts rows by mode, 4 in solo and 5 otherwise, matching the rows that buildContent adds.
	 */
	protected int getRowCount() {
		return GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("solo") ? SOLO_KEYS.length
				: FULL_KEYS.length;
	}

	private void populateTracks(Track track) {
		int game_mode = Track
				.codeForName(GameConfig.getString(ConfigKeys.P_GAME_MODE_STR)
						.equals("solo") ? "solo" : getSelectedOption("game_mode")
						.toString());
		// When assertions are on, a negative mode code fails here.
		if (!assertionsDisabled && game_mode < 0)
			throw new AssertionError();
		Track atrack[] = databaseInfos.getTracksByGroup(game_mode);
		setOptions("track", atrack);
		// First selects the configured track name; if a track was passed in, the entry with the
		// same directory then overrides that choice.
		selectOption("track", GameConfig
				.getString(ConfigKeys.P_CIR_NAME_STR));
		int treeItem = Integer.parseInt(GameConfig
				.getString(ConfigKeys.P_CL_ID_STR));
		databaseInfos.getGameItems().findTrackById(
				treeItem);
		if (track != null)
			for (int i = 0; i < atrack.length; i++)
				if (atrack[i].getDirectory().equals(track.getDirectory())) {
					selectOption("track", atrack[i]);
					break;
				}

	}

	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	private GameItemDatabase databaseInfos;
	private VoteClientAgent voteAgent;
	private static final String FONT_NAME = "arialbi";
	private static final int FONT_SIZE = 16;
	public static final String GAME_MODE_KEY = "game_mode";
	public static final String TRACK_KEY = "track";
	public static final String LAP_NUMBER_KEY = "lap number";
	public static final String INV_TRACK_KEY = "inv track";
	public static final String CHANGE_KEY = "change";
	public static final int LAP_OPTION_COUNT = 10;
	public static final String FULL_KEYS[] = { "game_mode",
			"track", "lap number", "inv track", "change" };
	public static final String SOLO_KEYS[] = { "track",
			"lap number", "inv track", "change" };
	private static final boolean assertionsDisabled = !(ChangeTrackDialog.cachedClass == null ? (ChangeTrackDialog.cachedClass = loadClass("unnamed.ChangeTrackDialog"))
					: ChangeTrackDialog.cachedClass).desiredAssertionStatus();
	public static Class cachedClass;

}
