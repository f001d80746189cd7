/*
 * Each test gets a fresh VfsManager context from player(), which sets the global sound flag, gives
 * the context the base directory and the one shared kernel, and builds a SoundCue and a
 * SoundPlayer on it. The test then plays one event and checks the Nebula kernel for the sound node
 * that event would make under /usr/sounds/simple.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import n4java.NKernelServer;
import n4java.NSoundNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The simple sound player plays a cue of data/sounds/simple.cue by its name, on a
 * Nebula sound node set up from the cue, and nothing while the sound is off.
 */
public class SoundPlayerTest {

	/**
	 * One kernel serves both tests, so nodes made by one stay visible to the other. The two tests
	 * therefore use different events, chat_message_sent and chat_message_received.
	 */
	private static NKernelServer kernel;

	@BeforeClass
	public static void engine() {
		// The n4java library is loaded once, before the first NKernelServer is made.
		System.loadLibrary("n4java");
		kernel = new NKernelServer(true);
		ClientSettings.load();
	}

	private SoundPlayer player(boolean soundOn) {
		// GameConfig is global, so every call overwrites the flag that the next player is built
		// under.
		GameConfig.setBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL, soundOn);
		VfsManager context = new VfsManager();
		SafeFileSystem services = context.getServices();
		// These nodes are made before the cue and the player are built, and both of those receive
		// only the context.
		services.createNode("/share/assign/base_directory", ".");
		services.createNode("/sys/nebula/kernel", kernel);
		SoundCue cues = new SoundCue(context, "/elmeno/managers/simple_sound_cue", "data/sounds/simple.cue", EventNames.class);
		// The constructor's result is thrown away; the player is read back from its VFS path. The
		// cast, and so the test, fails unless the constructor registered it there.
		new SoundPlayer(context, cues);
		return (SoundPlayer) services.getNodeValue("/elmeno/managers/simple_sound_player");
	}

	@Test
	public void playsTheCueByName() {
		player(true).play(EventNames.EVENT_CHAT_MESSAGE_SENT);
		NSoundNode node = NSoundNode.cast(kernel.lookup("/usr/sounds/simple/chat_message_sent"));
		// Playing EVENT_CHAT_MESSAGE_SENT gives a node named chat_message_sent, with the file and
		// volume the cue set; the zero tolerance asks for exactly 1.0.
		assertEquals("data/sounds/blank.wav", node.getFile());
		assertEquals(1.0f, node.getVolume(), 0.0f);
	}

	@Test
	public void silentWhileSoundIsOff() {
		player(false).play(EventNames.EVENT_CHAT_MESSAGE_RECEIVED);
		// With the flag off, play must make no node at all, so the lookup gives null.
		assertNull(kernel.lookup("/usr/sounds/simple/chat_message_received"));
	}
}
