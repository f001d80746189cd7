/*
 * Abstract placed node that builds positional sounds. The constructor looks up the Sound3DLibrary
 * in the context's services, and createSound creates a named n3dnode holding an nsoundnode
 * configured from the library entry for a path ID.
 */
package unnamed;

import n4java.N3DNode;
import n4java.NSoundNode;

import elmeno.role.PropertySupplier;

public abstract class PositionalSoundFactory extends PlacedNode {
	protected PropertySupplier supplier;
	protected Sound3DLibrary lib;
	
	public PositionalSoundFactory(VfsManager context,
			PropertySupplier propertySupplier) {
		super(context, propertySupplier, null, null);
		lib = (Sound3DLibrary)getContext().getServices().getNodeValue(
				"/elmeno/managers/sound_3D_library");
	}

	public NSoundNode createSound(String name, String pathID) {

		N3DNode n3dnode = N3DNode.cast(kernel.newNRoot("n3dnode",
				name));
		// The sound is created while the new n3dnode is the working node; popCwd restores the
		// previous working node before returning.
		kernel.pushCwd(n3dnode);

		NSoundNode sound = NSoundNode.cast(kernel.newNRoot(
				"nsoundnode", "sound"));
		// Each sound is one-shot and non-ambient, and it is started before being returned.
		sound.setLooping(false);
		sound.setFile(lib.getFile(pathID));
		sound.setDoppler(lib.isDoppler(pathID));
		sound.setPriority(lib.getPriority(pathID));
		sound.setVolume(lib.getVolume(pathID));
		sound.setAmbient(false);
		sound.setMinMaxDist(lib.getMinDistance(pathID),
				lib.getMaxDistance(pathID));
		sound.setCluster(lib.getCluster(pathID));
		sound.start();

		kernel.popCwd();
		return sound;
	}
}
