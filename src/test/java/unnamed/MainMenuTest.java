package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import n4java.input.NebulaInputServer;

import org.junit.Test;

/**
 * The main menu's "Race results" entry (F5), typed on the engine stand-in's input file: Escape opens the
 * menu, Down to the entry, Enter opens the race results window (RaceResultsScreen, its own key F5).
 */
public class MainMenuTest {

	private static final int KEYBOARD = 0x10000;	// NebulaInputServer's CHANNEL_1

	@Test
	public void raceResultsEntryOpensTheRaceWindow() throws IOException {
		ClientSettings.load();
		Language.loadLanguages("data/lang/astronoid.lng");
		Language.setLanguage("english");
		File events = File.createTempFile("input-events", ".txt");
		events.deleteOnExit();
		System.setProperty("n4java.input", events.getPath());
		VfsManager hud = ClientHud.start();
		SafeFileSystem services = hud.getServices();
		HudManager windows = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
		windows.addWindow(new MainMenu(hud));
		RaceResultsScreen race = new RaceResultsScreen(hud);
		windows.addWindow(race);
		assertFalse(race.isVisible());

		// Escape, then Down to the sixth entry after "Return to game", then Enter
		int[] keys = { InputEvent.N_KEY_ESCAPE, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN,
				InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_RETURN };
		for (int i = 0; i < keys.length; i++) {
			FileWriter out = new FileWriter(events, true);
			out.write("1 " + KEYBOARD + " " + keys[i] + " 0 0 0 0 0 0 0 0 0 0\n2 " + KEYBOARD + " " + keys[i] + " 0 0 0 0 0 0 0 0 0 0\n");
			out.close();
			((NebulaInputServer) services.getNodeValue("/sys/servers/nebinputserver")).dispatchEvents();
		}
		assertTrue(race.isVisible());
	}
}
