package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import n4java.NKernelServer;
import n4java.NSoundNode;

/**
 * The simple sound player, registered at "/elmeno/managers/simple_sound_player":
 * plays a short sound, not placed in space, by its cue name (EventNames): the cue
 * table gives its file, cluster, volume and pitch. Plays nothing while the sound is off.
 */
public class SoundPlayer
{
	public static final String PATH = "/elmeno/managers/simple_sound_player";
	private static final String NODE_ROOT = "/usr/sounds/simple/";

	private SoundCue cues;
	private NKernelServer kernelServer;
	private HashMap nodes = new HashMap();	// cue name -> NSoundNode
	private ArrayList loops = new ArrayList();	// handle -> looping NSoundNode
	private boolean active;

	public SoundPlayer(VfsManager context, SoundCue cues)
	{
		this.cues = cues;
		SafeFileSystem services = context.getServices();
		kernelServer = (NKernelServer) services.getNodeValue("/sys/nebula/kernel");
		active = GameConfig.getBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL);
		// The player registers itself at PATH as soon as it is built.
		services.createNode(PATH, this);
	}

	public void play(String name)
	{
		// active is read once, at construction, so a later change of the config has no effect on
		// this player.
		if (!active)
			return;
		NSoundNode node = (NSoundNode) nodes.get(name);
		// A node is built once per cue and reused. The cue's file, cluster, volume and pitch are
		// read only the first time.
		if (node == null)
		{
			String file = cues.getFile(name);
			// The missing-cue check runs only when assertions are enabled.
			assert (file != null) : "Sound cue '" + name + "' not found.";
			node = NSoundNode.cast(kernelServer.newNRoot("nsoundnode", NODE_ROOT + name));
			node.setFile(file);
			node.setCluster(cues.getCluster(name));
			node.setVolume(cues.getVolume(name));
			node.setFrequency(cues.getPitch(name));
			node.setAmbient(true);
			nodes.put(name, node);
		}
		node.start();
	}

	/**
	 * Plays a cue over and over (a session's loop) until stop() is given the returned handle;
	 * -1 while the sound is off. The engine's sound node has no fade: the fade time is not used.
	 */
	public int play(String name, float fadeTime)
	{
		if (!active)
			return -1;
		play(name);
		NSoundNode node = (NSoundNode) nodes.get(name);
		node.setLooping(true);
		loops.add(node);
		// The handle is the index in loops. Each call adds an entry, so two handles can share one
		// node for the same cue.
		return loops.size() - 1;
	}

	/** Stops a cue started by play(name, fadeTime). */
	public void stop(int handle, float fadeTime)
	{
		// A handle of -1, returned while the sound is off, is ignored.
		if (handle < 0)
			return;
		NSoundNode node = (NSoundNode) loops.get(handle);
		node.stop();
		node.setLooping(false);
	}
}
