/*
 * Game module for the ship-selection screen. build shows the selection groups, checks the saved
 * ship id against the available ships, starts a looping sound, mutes the nebula sound manager,
 * stores the HUD manager, sound player and time server that releaseModule and cleanup rely on, and
 * attaches. releaseModule fades the loop and sets endTime half a second ahead; update, polled
 * every 0.1 s, detaches once that passes. cleanup restores the loading screen and nebula sound.
 */
package unnamed;

import elmeno.agent.ClientAgent;

public class ShipSelectState extends GameModule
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

	public int getPriority()
	{
		return 1;
	}

	public float getUpdateInterval()
	{
		return 0.1f;
	}

	public void build()
	{
		ShipPreviewDialog shipPreview;
		SoundManager mgr;
		GameItemDatabase itemDB;
		ClientAgent clientAgent;
		boolean ready;
		SafeFileSystem reg = getContext().getServices();
		hudManager   = (HudManager)reg.getNodeValue("/elmeno/manager/hud_manager");

		hudManager.setScreenVisible(GameConstants.WINDOW_GROUP_LOADING   , false);
		hudManager.setScreenVisible(GameConstants.WINDOW_SHIP_VIEW       , true );
		hudManager.setScreenVisible(GameConstants.WINDOW_GROUP_CHOOSE_SHIP, true );

		shipPreview = (ShipPreviewDialog)hudManager.getWindow(GameConstants.SHIP_PREVIEW);
		// parseInt throws NumberFormatException if the stored id is not a whole number.
		int cipId   = Integer.parseInt(GameConfig.getString(ConfigKeys.P_SHIP_ID_STR));

		itemDB = (GameItemDatabase)reg.getNodeValue("/sys/servers/databaseinfos");

		// account type 2 always shows ship 15, the saved choice is reset to 5
		//
		if(itemDB.getAvailableItems().getItemLimit() == 2)
		{
			cipId = 15;
			GameConfig.setString(ConfigKeys.P_SHIP_ID_STR, "5");
		}
		else
		{
			// check if ship is actually available
			//
			ready = false;

			// Linear search that stops at the first match; with no available ships ready stays
			// false and the fallback applies.
			for(int i=0; !ready && i < itemDB.getAvailableShips().length; i++)
				if(itemDB.getAvailableShips()[i].getShipId() == cipId)
					ready = true;

			// if not, fall back to ship 5
			//
			if(!ready)
			{
				cipId = 5;
				GameConfig.setString(ConfigKeys.P_SHIP_ID_STR, "5");
			}
		}

		shipPreview.setShip(cipId);
		shipPreview.setVisible(true);

		clientAgent = (ClientAgent)reg.getNodeValue("/sys/agents/client");
		clientAgent.setViewMode(2);

		mgr = (SoundManager)reg.getNodeValue("/elmeno/manager/nebula_sound_manager");
		mgr.setSoundEnabled(false);

		soundPlayer = (SoundPlayer)reg.getNodeValue("/elmeno/managers/simple_sound_player");
		soundHandle = soundPlayer.play("ship_session_loop", CHOOSE_FADE_TIME);
		
		timeServer = (TimeServer)reg.getNodeValue("/sys/servers/time");

		attach();
	}

	public void update()
	{
		// endTime stays -1 until releaseModule sets it, and is reset before detach so detach runs
		// once. Released at 100.0 s, endTime is 100.5, and the first update after that detaches.
		if(endTime > 0 && endTime < timeServer.getTotalSeconds())
		{
			endTime = -1;
			detach();
		}
	}

	public void cleanup()
	{
		SoundManager mgr;
		soundPlayer.stop(soundHandle, 1.f);
		SafeFileSystem reg = getContext().getServices();

		ClientAgent ca = (ClientAgent)reg.getNodeValue("/sys/agents/client");
		ca.resetRaceState();

		hudManager.setScreenVisible(GameConstants.WINDOW_GROUP_CHOOSE_SHIP, false);
		hudManager.setScreenVisible(GameConstants.WINDOW_SHIP_VIEW        , false);
		hudManager.setScreenVisible(GameConstants.WINDOW_GROUP_LOADING    , true );

		hudManager.getWindow(GameConstants.LOADING).setVisible(true);
		((LoadingScreen)hudManager.getWindow(GameConstants.LOADING)).resetBackground();

		mgr = (SoundManager)reg.getNodeValue("/elmeno/manager/nebula_sound_manager");
		mgr.setSoundEnabled(true);
	}

	public void releaseModule()
	{
		getContext().getServices();

		soundPlayer.stop(soundHandle, LOAD_FADE_TIME);

		endTime = timeServer.getTotalSeconds() + LOAD_FADE_TIME;

		hudManager.setScreenVisible(GameConstants.WINDOW_GROUP_CHOOSE_SHIP, false);
		hudManager.setScreenVisible(GameConstants.WINDOW_SHIP_VIEW        , false);
	}
}
