/*
 * Contract for handing an angular velocity Vector3D to an implementing object.
 */
package elmeno.role.application.interf;

import elmeno.server.maths.Vector3D;

public interface AngularVelocitySupplier {

	void setAngularVelocity(Vector3D angularVel);
	
}
