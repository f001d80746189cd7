package unnamed;

import n4java.N3DNode;
import n4java.NSoundNode;

import elmeno.role.PropertySupplier;

public abstract class PositionalSoundFactory extends PlacedNode {
	protected PropertySupplier supplier;
	private Sound3DLibrary lib;
	
	public PositionalSoundFactory(VfsManager context,
			PropertySupplier propertySupplier) {
		super(context, propertySupplier, null, null);
		lib = (Sound3DLibrary)getManager().getServices().getNodeValue(
				"/elmeno/managers/sound_3D_library");
	}

	public NSoundNode createSound(String name, String pathID) {

		N3DNode n3dnode = N3DNode.c(transform. a("n3dnode",
				name));
		transform.a(n3dnode);

		NSoundNode sound = NSoundNode.c(transform.a(
				"nsoundnode", "sound"));
		sound.b(false);
		sound.a(lib.getFile(pathID));
		sound.c(lib.isDoppler(pathID));
		sound.c(lib.getPriority(pathID));
		sound.a(lib.getVolume(pathID));
		sound.a(false);
		sound.a(lib.getMinDistance(pathID),
				lib.getMaxDistance(pathID));
		sound.b(lib.getCategory(pathID));
		sound.p();

		transform.j();
		return sound;
	}
}
