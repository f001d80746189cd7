package elmeno.role.application;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SlotPlacement {
	public Vector3D		position;
	public Matrix3D		orientation;
	
	public SlotPlacement(SlotManager manager, Vector3D position, Matrix3D orientation) {
		this.position = position;
		this.orientation = orientation;
	}
};
