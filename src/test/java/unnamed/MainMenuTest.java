package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import n4java.input.NebulaInputServer;

import org.junit.Before;
import org.junit.Test;

/**
 * The main menu's "Race results" entry (F5), typed on the engine stand-in's input file: Escape opens the
 * menu, Down to the entry, Enter opens the race results window (RaceResultsScreen, its own key F5).
 * The graphic options (F7) show the hint of their selected row translated; the vote window shows
 * only during a vote.
 */
public class MainMenuTest {

	private static final int KEYBOARD = 0x10000;	// NebulaInputServer's CHANNEL_1

	private File events;
	private VfsManager hud;
	private HudManager windows;

	@Before
	public void client() throws IOException {
		ClientSettings.load();
		Language.loadLanguages("data/lang/astronoid.lng");
		Language.setLanguage("english");
		events = File.createTempFile("input-events", ".txt");
		events.deleteOnExit();
		System.setProperty("n4java.input", events.getPath());
		hud = ClientHud.start();
		windows = (HudManager) hud.getServices().getNodeValue("/elmeno/manager/hud_manager");
	}

	private void press(int[] keys) throws IOException {
		for (int i = 0; i < keys.length; i++) {
			FileWriter out = new FileWriter(events, true);
			out.write("1 " + KEYBOARD + " " + keys[i] + " 0 0 0 0 0 0 0 0 0 0\n2 " + KEYBOARD + " " + keys[i] + " 0 0 0 0 0 0 0 0 0 0\n");
			out.close();
			((NebulaInputServer) hud.getServices().getNodeValue("/sys/servers/nebinputserver")).dispatchEvents();
		}
	}

	@Test
	public void raceResultsEntryOpensTheRaceWindow() throws IOException {
		windows.addWindow(new MainMenu(hud));
		RaceResultsScreen race = new RaceResultsScreen(hud);
		windows.addWindow(race);
		assertFalse(race.isVisible());

		// Escape, then Down to the sixth entry after "Return to game", then Enter
		press(new int[] { InputEvent.N_KEY_ESCAPE, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN,
				InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_DOWN, InputEvent.N_KEY_RETURN });
		assertTrue(race.isVisible());
	}

	@Test
	public void graphicOptionsShowTheirHintTranslated() throws IOException {
		final String[] shown = new String[1];
		windows.addWindow(new GraphicsOptionsDialog(hud) {
			public void setText(String text) {
				shown[0] = text;
				super.setText(text);
			}
		});
		press(new int[] { InputEvent.N_KEY_F7 });
		assertEquals("Select an item with \u0001 or \u0002\nPress Enter to choose", shown[0]);
	}

	@Test
	public void voteWindowIsHiddenUntilAVote() throws Exception {
		VoteScreen vote = new VoteScreen(hud);
		windows.addWindow(vote);
		Thread.sleep(600);
		((TimeServer) hud.getServices().getNodeValue("/sys/servers/time")).tick();
		windows.resize(800, 600);	// the HUD's frame
		assertFalse(vote.isVisible());
	}

	/** The change-ship window tells of a ship not available in a message box, which opens with its text. */
	@Test
	public void messageBoxOpensWithItsText() throws IOException {
		RaceResultsScreen race = new RaceResultsScreen(hud);
		windows.addWindow(race);
		ChildMenuItem box = new ChildMenuItem(hud, "lg_astro_changeship_unavailableboxtitle",
				"This ship is not available at your level", 400, 3, null);
		race.setActiveChild(box);
		assertTrue(box.isVisible());
	}
}
