/*
 * Fully qualified names of three rigid-body physics classes, shared as one constant array.
 */
package unnamed;

public class PhysicsClassNames {
	public final static String[] physicsClassNames = { "elmeno.server.physics.AbstractRigidBodyVar",
			"elmeno.server.physics.RigidBodyVar",
			"elmeno.server.physics.RigidBodyConst" };
}
