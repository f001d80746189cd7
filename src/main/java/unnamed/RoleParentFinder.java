/*
 * Resolves an interface request by handing it to the parent of the requesting role's component, so
 * the lookup happens one level up the component tree.
 */
package unnamed;

import elmeno.role.InterfaceFinder;
import elmeno.role.RoleInterface;

/**
 * Looks up the requested interface on the parent component.
 */
public class RoleParentFinder extends InterfaceFinder {

    public RoleInterface findInterface(RoleInterface requesting,
            int mode) {
        // With assertions disabled, a root component reaches the call below with a null parent and
        // throws NullPointerException.
        assert requesting.getRole().getComponent().getParent() != null :
                "Can not use 'ParentComponent' on " +
                "root component";
        return requesting.getRole().getComponent().getParent()
                .findInterface(requesting, mode);
    }
}
