package unnamed;

import elmeno.role.InterfaceFinder;
import elmeno.role.RoleInterface;

/**
 * 
 * Passes the lookup on to the finder reached through the role.
 * 
 */
public class RoleFinder extends InterfaceFinder {

	@Override
	public RoleInterface findInterface(RoleInterface start, int m_navigationPathfinderIndex) {
		return start.getRole().getWorld().getNavigation().getFinder().findInterface(start, m_navigationPathfinderIndex);
	}



}
