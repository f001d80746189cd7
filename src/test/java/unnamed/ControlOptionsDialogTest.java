package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import n4java.input.NebulaInputServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The control options (F9): keys typed on the engine stand-in's input file open the dialog, move to the
 * chat control's key and press Enter; ChangeKeyDialog then takes the next key for it, which the controls
 * file keeps; Escape there leaves the binding and the file as they were.
 */
public class ControlOptionsDialogTest {

	private static final int KEYBOARD = 0x10000;	// NebulaInputServer's CHANNEL_1

	private static File events;

	private NebulaInputServer nebulaInput;
	private ControlManager controls;
	private ControlOptionsDialog dialog;
	private File controlsFile;

	@BeforeClass
	public static void settings() throws IOException {
		ClientSettings.load();
		GameConfig.setString(ConfigKeys.P_LANGUAGE_STR, "english");
		Language.loadLanguages("data/lang/astronoid.lng");
		Language.setLanguage("english");
		events = File.createTempFile("input-events", ".txt");
		events.deleteOnExit();
	}

	@Before
	public void client() throws IOException {
		// The file is named before ClientHud.start, so the input server the HUD builds reads this
		// test's keys.
		System.setProperty("n4java.input", events.getPath());
		VfsManager hud = ClientHud.start();
		SafeFileSystem services = hud.getServices();
		nebulaInput = (NebulaInputServer) services.getNodeValue("/sys/servers/nebinputserver");
		controls = (ControlManager) services.getNodeValue("/elmeno/manager/control_server");
		controlsFile = new File((String) services.getNodeValue("/share/assign/base_directory"), "cfg/controls.cfg");
		dialog = new ControlOptionsDialog(hud);
		((HudManager) services.getNodeValue("/elmeno/manager/hud_manager")).addWindow(dialog);
	}

	private void press(int key) throws IOException {
		FileWriter out = new FileWriter(events, true);
		// event channel keyCode keyChar button axis modifiers relSpeed mouseX mouseY grid index resolution
		out.write("1 " + KEYBOARD + " " + key + " 0 0 0 0 0 0 0 0 0 0\n");
		// Event 1 presses the key and event 2 releases it, so every call is one whole keystroke.
		out.write("2 " + KEYBOARD + " " + key + " 0 0 0 0 0 0 0 0 0 0\n");
		out.close();
		// Keys are dispatched one at a time, so the dialog has reacted to each key before the next
		// one is written.
		nebulaInput.dispatchEvents();
	}

	/** F9 opens the dialog; Right goes to the key column, Down to the chat control, Enter asks for its new key. */
	private void openChatKey() throws IOException {
		press(InputEvent.N_KEY_F9);
		assertTrue(dialog.isVisible());
		press(InputEvent.N_KEY_RIGHT);
		// This gives one Down per row above the chat control. If the control were not in the list,
		// indexOf would return -1 and the cursor would stay on the first row.
		int row = Arrays.asList(controls.getControlNames()).indexOf(ControlBindings.CTRL_CHAT);
		for (int i = 0; i < row; i++)
			press(InputEvent.N_KEY_DOWN);
		press(InputEvent.N_KEY_RETURN);
	}

	@Test
	public void newKeyIsKeptInTheControlsFile() throws IOException {
		openChatKey();
		press(InputEvent.N_KEY_U);
		assertEquals("U", controls.getBindingName(ControlBindings.CTRL_CHAT, false));
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(controlsFile);
		saved.load(in);
		in.close();
		// The binding is stored under its lg_ctrl_*_key setting name, not under a text key.
		assertEquals("U", saved.getProperty("lg_ctrl_chat_key"));
	}

	@Test
	public void escapeLeavesTheKey() throws IOException {
		openChatKey();
		press(InputEvent.N_KEY_ESCAPE);
		press(InputEvent.N_KEY_U);
		// The U that follows Escape is not taken; chat keeps its default key from
		// controls-default.cfg.
		assertEquals("lg_key_tab", controls.getBindingName(ControlBindings.CTRL_CHAT, false));
		// An aborted binding never writes the controls file.
		assertFalse(controlsFile.exists());
	}
}
