package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import n4java.NKernelServer;
import n4java.awt.InputEventSupplier;
import n4java.input.NebulaInputServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Keys typed on the Nebula input server (the engine stand-in reads them from the file
 * named by n4java.input) reach the controls bound to them in cfg/controls-default.cfg:
 * NebulaInputServer -> InputServer -> ButtonControl -> the control's handler.
 */
public class InputServerTest {

	private static final int KEYBOARD = 0x10000;	// NebulaInputServer's CHANNEL_1
	private static final int MOUSE = 0x20000;		// CHANNEL_2

	private static File events;
	private static NKernelServer kernel;

	private NebulaInputServer nebulaInput;
	private InputServer inputServer;
	private ControlManager controls;
	private final ArrayList calls = new ArrayList();

	@BeforeClass
	public static void engine() throws IOException {
		System.loadLibrary("n4java");
		// the stand-in reads each line of this file once; later lines are appended
		events = File.createTempFile("input-events", ".txt");
		events.deleteOnExit();
		System.setProperty("n4java.input", events.getPath());
		kernel = new NKernelServer(true);
		kernel.newNRoot("ninputserver", "/sys/servers/input");
		kernel.newNRoot("nd3d8server", "/sys/servers/gfx");
	}

	@Before
	public void client() throws IOException {
		File base = Files.createTempDirectory("input-base").toFile();
		new File(base, "cfg").mkdirs();
		for (String name : new String[] { "controls-default.cfg", "mouse-default.cfg" })
			Files.copy(new File("cfg", name).toPath(), new File(base, "cfg/" + name).toPath());

		VfsManager context = new VfsManager();
		SafeFileSystem services = context.getServices();
		services.createNode("/share/assign/base_directory", base.getPath());
		nebulaInput = new NebulaInputServer(kernel);
		services.createNode("/sys/servers/nebinputserver", nebulaInput);
		inputServer = new InputServer(context);
		new ConfigManager(context);
		controls = new ControlManager(context);
		controls.addHandler(ControlBindings.CTRL_CHAT, new ResourceLoader() {
			public void reload(String name, boolean pressed, boolean shift, boolean control) {
				calls.add(name + (pressed ? " down" : " up") + (control ? " ctrl" : ""));
			}
		});
	}

	private void type(int event, int channel, int code, int modifiers) throws IOException {
		FileWriter out = new FileWriter(events, true);
		// event channel keyCode keyChar button axis modifiers relSpeed mouseX mouseY grid index resolution
		out.write(event + " " + channel + " " + (channel == KEYBOARD ? code : 0) + " 0 "
				+ (channel == MOUSE ? code : 0) + " 0 " + modifiers + " 0 0 0 0 0 0\n");
		out.close();
	}

	@Test
	public void boundKeyDrivesItsControl() throws IOException {
		type(1, KEYBOARD, InputEvent.N_KEY_CONTROL, 0);
		type(1, KEYBOARD, InputEvent.N_KEY_TAB, 0);
		type(1, KEYBOARD, InputEvent.N_KEY_TAB, 0);		// auto-repeat: no second press
		type(2, KEYBOARD, InputEvent.N_KEY_TAB, 0);
		type(1, KEYBOARD, InputEvent.N_KEY_U, 0);		// bound to nothing
		nebulaInput.dispatchEvents();
		assertEquals("[lg_ctrl_chat down ctrl, lg_ctrl_chat up ctrl]", calls.toString());
	}

	@Test
	public void keyTakenByATextFieldIsReleased() throws IOException {
		type(1, KEYBOARD, InputEvent.N_KEY_TAB, 0);
		nebulaInput.dispatchEvents();
		inputServer.reset();			// a text field takes the keyboard
		MessageListener field = new MessageListener() {
			public void accept(InputEvent event) {
				calls.add("field " + ((KeyboardEvent) event).getKeyCode());
			}
		};
		nebulaInput.pushListener(1, field);
		type(2, KEYBOARD, InputEvent.N_KEY_TAB, 0);
		nebulaInput.dispatchEvents();
		nebulaInput.popListener(1, field);
		assertEquals("[lg_ctrl_chat down, lg_ctrl_chat up, field " + InputEvent.N_KEY_TAB + "]", calls.toString());
	}

	@Test
	public void newBindingMovesTheKey() throws IOException {
		final ArrayList done = new ArrayList();
		// the fire control's mouse button (button 0) becomes the chat key
		controls.startBinding(ControlBindings.CTRL_CHAT, false, new Updatable() {
			public void update() {
				done.add("done");
			}
		});
		type(6, MOUSE, 0, 0);
		type(7, MOUSE, 0, 0);
		nebulaInput.dispatchEvents();
		assertEquals("[done]", done.toString());
		assertEquals("lg_key_mouse_left", controls.getBindingName(ControlBindings.CTRL_CHAT, false));
		assertEquals(null, controls.getBindingName(ControlBindings.CTRL_FIRE, false));
		calls.clear();

		type(6, MOUSE, 0, 0);
		type(1, KEYBOARD, InputEvent.N_KEY_TAB, 0);
		nebulaInput.dispatchEvents();
		assertEquals("[lg_ctrl_chat down]", calls.toString());
	}

	@Test
	public void escapeAbortsBinding() throws IOException {
		controls.startBinding(ControlBindings.CTRL_CHAT, false, new Updatable() {
			public void update() {
			}
		});
		type(1, KEYBOARD, InputEvent.N_KEY_ESCAPE, 0);
		type(1, KEYBOARD, InputEvent.N_KEY_U, 0);
		nebulaInput.dispatchEvents();
		assertEquals("lg_key_tab", controls.getBindingName(ControlBindings.CTRL_CHAT, false));
	}

	/** The AWT side of the engine's keys (InputEventSupplier) gives the engine's Alt key as Alt. */
	@Test
	public void altKeyIsAlt() {
		assertEquals(KeyEvent.VK_ALT, InputEventSupplier.toKeyCode(KeyCodes2.N_KEY_MENU));
	}
}
