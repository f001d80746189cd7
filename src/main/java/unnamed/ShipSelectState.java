package unnamed;

import elmeno.agent.ClientAgent;

public class ShipSelectState extends Screen
{
	public static final float CHOOSE_FADE_TIME = 0.5f;
	public static final float LOAD_FADE_TIME   = 0.5f;

	private double endTime = -1;

	private HudManager hudManager;
	private SoundPlayer soundPlayer;
	private int soundHandle;
	private TimeServer timeServer;

	public ShipSelectState(VfsManager game)
	{
		super(game);
	}

	public int getStateId()
	{
		return 1;
	}

	public float getTimeStep()
	{
		return 0.1f;
	}

	public void onEnter()
	{
		ShipList shipPreview;
		SoundManager mgr;
		GameItemDatabase itemDB;
		ClientAgent clientAgent;
		boolean ready;
		SafeFileSystem reg = getGame().getServerRegistry();
		hudManager   = (HudManager)reg.getNodeValue("/elmeno/manager/hud_manager");

		hudManager.setGroupVisible(GameConstants.WINDOW_GROUP_LOADING   , false);
		hudManager.setGroupVisible(GameConstants.WINDOW_SHIP_VIEW       , true );
		hudManager.setGroupVisible(GameConstants.WINDOW_GROUP_CHOOSE_SHIP, true );

		shipPreview = (ShipList)hudManager.getWindow(GameConstants.SHIP_PREVIEW);
		int cipId   = Integer.parseInt(GameConfig.get(LevelConstants.P_SHIP_ID_STR));

		itemDB = (GameItemDatabase)reg.getNodeValue("/sys/servers/databaseinfos");

		// account type 2 always shows ship 15, the saved choice is reset to 5
		//
		if(itemDB.getAccountInfos().getAccountType() == 2)
		{
			cipId = 15;
			GameConfig.set(LevelConstants.P_SHIP_ID_STR, "5");
		}
		else
		{
			// check if ship is actually available
			//
			ready = false;

			for(int i=0; !ready && i < itemDB.getShips().length; i++)
				if(itemDB.getShips()[i].getId() == cipId)
					ready = true;

			// if not, fall back to ship 5
			//
			if(!ready)
			{
				cipId = 5;
				GameConfig.set(LevelConstants.P_SHIP_ID_STR, "5");
			}
		}

		shipPreview.setShipId(cipId);
		shipPreview.setVisible(true);

		clientAgent = (ClientAgent)reg.getNodeValue("/sys/agents/client");
		clientAgent.setState(2);

		mgr = (SoundManager)reg.getNodeValue("/elmeno/manager/nebula_sound_manager");
		mgr.setEnabled(false);

		soundPlayer = (SoundPlayer)reg.getNodeValue("/elmeno/managers/simple_sound_player");
		soundHandle = soundPlayer.play("ship_session_loop", CHOOSE_FADE_TIME);
		
		timeServer = (TimeServer)reg.getNodeValue("/sys/servers/time");

		activate();
	}

	public void onUpdate()
	{
		if(endTime > 0 && endTime < timeServer.getTotalSeconds())
		{
			endTime = -1;
			finish();
		}
	}

	public void onExit()
	{
		SoundManager mgr;
		soundPlayer.stop(soundHandle, 1.f);
		SafeFileSystem reg = getGame().getServerRegistry();

		ClientAgent ca = (ClientAgent)reg.getNodeValue("/sys/agents/client");
		ca.resetState();

		hudManager.setGroupVisible(GameConstants.WINDOW_GROUP_CHOOSE_SHIP, false);
		hudManager.setGroupVisible(GameConstants.WINDOW_SHIP_VIEW        , false);
		hudManager.setGroupVisible(GameConstants.WINDOW_GROUP_LOADING    , true );

		hudManager.getWindow(GameConstants.LOADING).setVisible(true);
		((LoadingScreen)hudManager.getWindow(GameConstants.LOADING)).start();

		mgr = (SoundManager)reg.getNodeValue("/elmeno/manager/nebula_sound_manager");
		mgr.setEnabled(true);
	}

	public void onPause()
	{
		getGame().getServerRegistry();

		soundPlayer.stop(soundHandle, LOAD_FADE_TIME);

		endTime = timeServer.getTotalSeconds() + LOAD_FADE_TIME;

		hudManager.setGroupVisible(GameConstants.WINDOW_GROUP_CHOOSE_SHIP, false);
		hudManager.setGroupVisible(GameConstants.WINDOW_SHIP_VIEW        , false);
	}
}
