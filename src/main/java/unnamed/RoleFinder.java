package unnamed;

import elmeno.role.InterfaceFinder;
import elmeno.role.RoleInterface;

/**
 * 
 * Passes the lookup on to the root component of the role's actor.
 * 
 */
public class RoleFinder extends InterfaceFinder {

	@Override
	public RoleInterface findInterface(RoleInterface start, int m_navigationPathfinderIndex) {
		return start.getRole().getComponent().getRoot().findInterface(start, m_navigationPathfinderIndex);
	}



}
