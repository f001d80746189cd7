/*
 * Contract receiving a named slot's position vector and rotation matrix together.
 */
package elmeno.role.application.interf;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public interface SlotPositionSupplier {
	
	public void setSlotPosition(String slot, Vector3D pos, Matrix3D rot);

}
