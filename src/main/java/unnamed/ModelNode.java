/*
 * Model node placed once. On start it builds a 4x4 transform from the given orientation and
 * position, passes it to the collision object together with the time server's current total
 * seconds, and deactivates itself. The per-frame update does nothing, and stop releases the matrix
 * after the inherited stop.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * 
 * N3D model node.
 *
 */
public class ModelNode extends CollidableObject {

	private String name;
	private Matrix44 transform = new Matrix44();
	private Vector3D position;
	private Matrix3D orientation;
	private TimeServer timeServer;

	public ModelNode(VfsManager s, Vector3D position, Matrix3D orientation, String scene, String name) {
		super(s, scene, name, 1.0f);
		this.position = position;
		this.orientation = orientation;
		// The time server is fetched from the service registry by path at construction, and start
		// uses it.
		timeServer = (TimeServer) s.getServices().getNodeValue("/sys/servers/time");
	}

	public void onStart() {
		// Rotation rows first, translation in the last row.
		transform.setValues(orientation.m00, orientation.m01, orientation.m02, 0, orientation.m10,
				orientation.m11, orientation.m12, 0, orientation.m20, orientation.m21,
				orientation.m22, 0, position.xComponent, position.yComponent, position.zComponent, 1);
		collideObject.updateTransform(timeServer.getTotalSeconds(), transform);
		// The transform is set only here, after which the node is deactivated.
		setActive(false);
	}

	public void onUpdate() {
	}

	public void onStop() {
		super.onStop();
		transform.release();
	}

}
