package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Properties;

import n4java.NKernelServer;
import n4java.NSoundNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The simple sound player plays a cue of data/sounds/simple.cue by its name, on a
 * Nebula sound node set up from the cue, and nothing while the sound is off.
 */
public class SoundPlayerTest {

	private static NKernelServer kernel;

	@BeforeClass
	public static void engine() {
		System.loadLibrary("n4java");
		kernel = new NKernelServer(true);
		// the game settings, every key present as in a client's config file
		Properties properties = new Properties();
		for (Field field : ConfigKeys.class.getFields()) {
			String name = field.getName();
			StringBuilder key = new StringBuilder();
			for (int i = 2; i < name.length(); i++)
				key.append(name.charAt(i) == '_' ? '-' : Character.toLowerCase(name.charAt(i)));
			String k = key.toString();
			properties.setProperty(k, k.endsWith("-int") ? "0" : k.endsWith("-bool") ? "false"
					: k.endsWith("-url") ? "http://127.0.0.1/" : "");
		}
		GameConfig.loadProperties(new VfsManager(), ConfigKeys.class, properties);
	}

	private SoundPlayer player(boolean soundOn) {
		GameConfig.setBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL, soundOn);
		VfsManager context = new VfsManager();
		SafeFileSystem services = context.getServices();
		services.createNode("/share/assign/base_directory", ".");
		services.createNode("/sys/nebula/kernel", kernel);
		SoundCue cues = new SoundCue(context, "/elmeno/managers/simple_sound_cue", "data/sounds/simple.cue", EventNames.class);
		new SoundPlayer(context, cues);
		return (SoundPlayer) services.getNodeValue("/elmeno/managers/simple_sound_player");
	}

	@Test
	public void playsTheCueByName() {
		player(true).play(EventNames.EVENT_CHAT_MESSAGE_SENT);
		NSoundNode node = NSoundNode.cast(kernel.lookup("/usr/sounds/simple/chat_message_sent"));
		assertEquals("data/sounds/blank.wav", node.getFile());
		assertEquals(1.0f, node.getVolume(), 0.0f);
	}

	@Test
	public void silentWhileSoundIsOff() {
		player(false).play(EventNames.EVENT_CHAT_MESSAGE_RECEIVED);
		assertNull(kernel.lookup("/usr/sounds/simple/chat_message_received"));
	}
}
