package unnamed;

import java.util.ArrayList;

import n4java.Vector3;

import elmeno.role.Role;
import elmeno.role.RoleInteraction;

/**
* Interactor which detects collision between a racer and a gate.
*
*/
public class GateCrossRule extends CollisionHandler {
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 */
	public GateCrossRule(VfsManager context) {
		super(context, "gate_crosser");
	}
	
	protected void onCollision(ArrayList validEvents, Behaviour object1, Behaviour object2, Role interaction1, Role interaction2, Vector3 point, Vector3 normal) {
		validEvents.add(new RoleInteraction("GateCross", null, interaction1, interaction2));
	}

}
