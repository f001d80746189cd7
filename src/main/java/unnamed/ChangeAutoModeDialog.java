package unnamed;

import elmeno.agent.VoteClientAgent;

public class ChangeAutoModeDialog extends OptionsDialogBase implements EntryListener
{
	private static final String FONT_NAME = "arialbi";
	private static final int FONT_SIZE = 16;
	public static final String GAME_MODE_KEY = "game_mode";
	public static final String RACE_PER_TRACK_KEY = "race_per_track";
	public static final String CHANGE_KEY = "change";
	public static final int MAX_RACE_PER_TRACK = 8;
	
	public static final String[] OPTION_KEYS =
	{
		GAME_MODE_KEY,
		RACE_PER_TRACK_KEY,
		CHANGE_KEY
	};
	
	private NebulaManager optionModel;
	private VoteClientAgent voteAgent;
	private String noChangeLabel;
	
	public ChangeAutoModeDialog(VfsManager vfsManager)
	{
		super(vfsManager, "change_automatic_mode", "lg_astro_changeautomodedlg_title",
			Language.translateWithString("lg_astro_changeautomodedlg_selectmenuitem", "\u0001 or \u0002"), -1,
			FONT_NAME, FONT_SIZE, 250, 250, 30, 10);
	}
	
	public void setVoteAgent(VoteClientAgent agent)
	{
		voteAgent = agent;
	}
	
	public void fillRows()
	{
		int racePerTrack;
		String text;
		
		setToggleOn(GAME_MODE_KEY, GameConfig.getBoolean(ConfigKeys.P_AUTOMATIC_BOOL));
		racePerTrack = GameConfig.getInt(ConfigKeys.P_RACE_PER_TRACK_INT);
		if (racePerTrack == 0)
			text = noChangeLabel;
		else
			text = Integer.toString(racePerTrack);
		selectOption(RACE_PER_TRACK_KEY, text);
	}

	public void onEntry(String name, String value)
	{
		boolean autoMode;
		int racePerTrack;
		String tmp;
		
		if (name == CHANGE_KEY)
		{
			autoMode = isToggleOn(GAME_MODE_KEY);
			tmp = (String) getSelectedOption(RACE_PER_TRACK_KEY);
			if (tmp == noChangeLabel)
				racePerTrack = 0;
			else
				racePerTrack = Integer.parseInt(tmp); 
			voteAgent.askAutomaticMode(autoMode, racePerTrack);
			setVisible(false);
		}
	}

	protected EntryListener createListener()
	{
		return this;
	}
	
	protected void buildContent()
	{
		String[] opt;
		
		noChangeLabel = Language.translate("lg_astro_changeautomodedlg_dontchangetrack");
		addToggle(GAME_MODE_KEY, "lg_astro_changeautomodedlg_autoracemode");
		opt = new String[MAX_RACE_PER_TRACK + 1];
		opt[0] = noChangeLabel;
		for (int i = 1; i <= MAX_RACE_PER_TRACK; i++)
			opt[i] = Integer.toString(i);
		addOptions(RACE_PER_TRACK_KEY, "lg_astro_changeautomodedlg_racepertrack", opt);
		addButton(CHANGE_KEY, null, "lg_astro_changeautomodedlg_apply");
	}
	
	protected int getRowCount()
	{
		return OPTION_KEYS.length;
	}
}
