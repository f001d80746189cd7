package unnamed;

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
	private boolean active;

	public SoundPlayer(VfsManager context, SoundCue cues)
	{
		this.cues = cues;
		SafeFileSystem services = context.getServices();
		kernelServer = (NKernelServer) services.getNodeValue("/sys/nebula/kernel");
		active = GameConfig.getBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL);
		services.createNode(PATH, this);
	}

	public void play(String name)
	{
		if (!active)
			return;
		NSoundNode node = (NSoundNode) nodes.get(name);
		if (node == null)
		{
			String file = cues.getFile(name);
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
}
