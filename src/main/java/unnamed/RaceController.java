/*
 * Drives the multiplayer race HUD. onEnter looks up the cockpit, message and optional race-results
 * windows from the HUD manager, builds a ranking presenter that reports back through this object,
 * and subscribes to race property events. onExit drains those queued events and routes each by
 * name to the presenter or the HUD windows. show, hide, configureWindow and configureControls
 * forward per-ship changes to the cockpit and, when present, the results screen. onEnter must run
 * first, because every other method uses the windows or presenter it assigns.
 */
package unnamed;

import elmeno.agent.ClientAgent;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

/**
 * The controller for the hud for multiplayer races
 */
public class RaceController extends PropertySupplierHolder implements WindowConfigurator {

	private CockpitHud2 cockpit;
	private RaceResultsScreen race;
	private MessageOverlay messageHud;
	private int raceCount = 0;

	private RaceRankingPresenter racerList;
	private PropertyEventBox events = new PropertyEventBox();

	public RaceController(VfsManager game, PropertySupplier clientAgent) {
		super(game, clientAgent);
	}

	public void onEnter() {
		HudManager hudManager = (HudManager) getGame().getServices().getNodeValue("/elmeno/manager/hud_manager");

		this.cockpit = (CockpitHud2) hudManager.getWindow("cockpit");
		// The results window is optional; race stays null without it, so every later use of race
		// is guarded.
		if (hudManager.hasWindow("race"))
			this.race = (RaceResultsScreen) hudManager.getWindow("race");
		this.messageHud = (MessageOverlay) hudManager.getWindow("message");

		this.racerList = new RaceRankingPresenter(getGame(), GameConfig.getString(ConfigKeys.P_NICKNAME_STR), this);
		this.racerList.addListener(this);

		this.messageHud.showCountdown(null, -1.0D, -1.0F);

		events.subscribeTo(propertySupplier.getProperty(RaceProperty.class));
	}

	public void onExit() {
		// Handles every queued event in one pass, so the box is empty on return.
		while (events.hasEvents()) {
			PropertyEvent pe = events.pollEvent();
			if (pe.getName() == "racer changed") {
				RaceProperty.RacerChange change = (RaceProperty.RacerChange) pe.getValue();
				racerList.update(change.getId(), change.getData());
			} else if (pe.getName() == "race_start") {
				if (race != null)
					race.updateRows();
			} else if (pe.getName() == "race_end") {
				ClientAgent agent = (ClientAgent) getGame().getServices().getNodeValue("/sys/agents/client");
				boolean timeout = ((Boolean) pe.getValue()).booleanValue();

				// The notice is shown only when the event value is false.
				if (!timeout) {
					messageHud.showRaceTerminatedNotice();
				}
			} else if (pe.getName() == "race_state") {
				if (race != null) {
					boolean running = ((Boolean) pe.getValue()).booleanValue();
					race.updateTitle(running);
				}
			} else if (pe.getName() == "end_race_time") {
				float raceTime = ((Float) pe.getValue()).floatValue();
				// The countdown needs a positive race time and the automatic setting on. The
				// race_on window is shown only for user level group 1, and only if the manager has
				// that window.
				if (raceTime > 0 && GameConfig.getBoolean(ConfigKeys.P_AUTOMATIC_BOOL) == true) {

					if (GameConfig.getInt(ConfigKeys.P_USER_LEVEL_GROUP_INT) == 1) {
						HudManager hudManager = (HudManager) getGame().getServices().getNodeValue("/elmeno/manager/hud_manager");
						if (hudManager.hasWindow("race_on"))
							hudManager.getWindow("race_on").setVisible(true);
					}
					// Start the countdown to the end of the race
					TimeServer timeServer = (TimeServer) getGame().getServices().getNodeValue("/sys/servers/time");
					// Passes the time server's current total seconds together with the race time.
					messageHud.showCountdown("End race limit:", timeServer.getTotalSeconds(), raceTime);
				}
			}
		}
	}

	public void onUpdate() {
		racerList.clear();
	}

	// Called when one of the ships is added
	public void show() {
		// raceCount is the total of positions shown in the cockpit; show and hide must stay paired
		// or the total drifts from the real entry count.
		raceCount++;
		cockpit.addEntry();
		if (race != null)
			race.addRow();
		cockpit.setTotalPositions(raceCount);
	}

	// Called when one of the ships is removed
	public void hide() {
		raceCount--;
		cockpit.removeEntry();
		if (race != null)
			race.removeRow();
		cockpit.setTotalPositions(raceCount);
	}

	// Update race information for a ship
	public void configureWindow(int ship, boolean buff, int apples, int lap, int maxLaps, int maxGate, int gate, String levelName, String elapsed, String carName, float world,
			float damage, int nitros, String character, boolean isLocalServer) {
		cockpit.updateEntry(ship, levelName, carName, maxGate, gate, lap, maxLaps, world, buff, isLocalServer);
		if (race != null)
			race.setRaceRow(ship, apples, levelName, elapsed, carName, lap, maxGate, world, damage, nitros, character, isLocalServer);
	}

	/**
	 * Only the results screen takes this data; without that screen the call does nothing.
	 */
	public void configureControls(int ship, boolean buff, int apples, String levelName, String elapsed, String carName, int maxLaps, int maxGate, boolean isLocalServer) {
		if (race != null)
			race.setKillRow(ship, apples, levelName, elapsed, carName, maxLaps, maxGate);
	}
}
