/*
 * Finds an interface by asking the component that owns the given interface's role, passing the
 * component id through.
 */
package unnamed;

import elmeno.role.InterfaceFinder;
import elmeno.role.RoleInterface;

public class RoleInterfaceFinder extends InterfaceFinder {

	@Override
	public RoleInterface findInterface(RoleInterface interface2, int componentId) {
		return interface2.getRole().getComponent().findInterface(interface2, componentId);
	}

	
}
