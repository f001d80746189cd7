/*
 * Finds a role interface by asking each ancestor of the role's component in turn, nearest first,
 * and returns the first non-null answer.
 */
package unnamed;

import elmeno.role.Component;
import elmeno.role.InterfaceFinder;
import elmeno.role.RoleInterface;

public class ComponentRoleFinder extends InterfaceFinder {

    public RoleInterface findInterface(RoleInterface roleInterface, int roleIdentifier) {
        // Look for the role interface in the parent components.
        Component localComponent = roleInterface.getRole().getComponent();
        Component c = localComponent;
        RoleInterface roleInterface0 = null;
        // The local component itself is never asked; the loop stops at the first match or at the
        // root.
        while (c.getParent() != null && roleInterface0 == null) {
            c = c.getParent();
            roleInterface0 = c.findInterface(roleInterface,roleIdentifier);
        }
        assert roleInterface0 != null;
        return roleInterface0;
    }
}
