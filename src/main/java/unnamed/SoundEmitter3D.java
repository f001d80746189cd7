/*
 * Places a looping positional sound at the pose of a rigid body. The constructor fetches the 3D
 * sound library service. onInitScripts takes the primary body of the supplier's
 * RigidBodyResetProperty and copies its orientation and position into the actor node's matrix. It
 * then creates a sound node configured from the library entry for soundName and starts it, and
 * render only submits the actor node.
 */
package unnamed;

import n4java.NSoundNode;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SoundEmitter3D extends MeshActor {
	
	protected PropertySupplier properties;
	
	private Sound3DLibrary lib;
	private String soundName;
	
	/**
	 * These scratch objects are static, so all emitters share them during onInitScripts.
	 */
	private static Vector3D scratchVector = new Vector3D();
	private static Matrix3D scratchMatrix = new Matrix3D();
	public static Class cachedClass;

	public SoundEmitter3D(VfsManager context, PropertySupplier properties, String soundName) {
		super(context, null);
		lib = (Sound3DLibrary) getContext().getServices().getNodeValue("/elmeno/managers/sound_3D_library");
		this.soundName = soundName;
		this.properties = properties;
	}

	public void load() {
	}

	public void unload() {
	}

	public void onInitScripts() {
		PhysicalBody primaryRigidBody = ((RigidBodyResetProperty)properties.getProperty(cachedClass != null ? cachedClass : (cachedClass = loadClass("unnamed.RigidBodyResetProperty")))).getPrimary();
		primaryRigidBody.getOrientation(scratchMatrix);
		primaryRigidBody.getPosition(scratchVector);
		// The arguments come in groups of four: each of the first three groups takes one column of
		// the orientation followed by 0, and the last group takes the position followed by 1.
		actorNode.getMatrix().setValues(scratchMatrix.m00, scratchMatrix.m10, scratchMatrix.m20, 0F, scratchMatrix.m01, scratchMatrix.m11, scratchMatrix.m21, 0F, scratchMatrix.m02, scratchMatrix.m12, scratchMatrix.m22, 0F, scratchVector.xComponent, scratchVector.yComponent, scratchVector.zComponent, 1.0F);
		NSoundNode soundNode = NSoundNode.cast(kernel.newNRoot("nsoundnode", "sound"));
		soundNode.setAmbient(false);
		// Every other sound setting comes from the library by soundName; only ambient off and
		// looping on are fixed.
		soundNode.setCluster(lib.getCluster(soundName));
		soundNode.setDoppler(lib.isDoppler(soundName));
		soundNode.setFile(lib.getFile(soundName));
		soundNode.setFrequency(lib.getPitch(soundName));
		soundNode.setLooping(true);
		soundNode.setMinMaxDist(lib.getMinDistance(soundName), lib.getMaxDistance(soundName));
		soundNode.setVolume(lib.getVolume(soundName));
		soundNode.start();
	}

	public void render(SceneRenderer renderer) {
		renderer.addNode(actorNode);
	}

	public void onRelease() {
	}

	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
