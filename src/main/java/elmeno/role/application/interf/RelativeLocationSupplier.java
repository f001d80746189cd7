/*
 * Contract giving a relative location vector paired with a relative orientation matrix.
 */
package elmeno.role.application.interf;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public interface RelativeLocationSupplier {

	Vector3D getRelativeLocation();
	
	Matrix3D getRelativeOrientation();

}
