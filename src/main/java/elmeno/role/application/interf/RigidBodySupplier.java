/*
 * Contract exposing a PhysicalBody along with an operation to reset it.
 */
package elmeno.role.application.interf;

import unnamed.PhysicalBody;

public interface RigidBodySupplier {

	public abstract PhysicalBody getRigidBody();

	public abstract void resetBody();
	
}
