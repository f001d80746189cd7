/*
 * A role that does nothing and declares nothing: every hook is empty, and the parameter, interface
 * and global-state lists it returns are all empty.
 */
package elmeno.role.application;

import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;

// ============================================================================================
//
//      EmptyRole
//
//      Rôle sans comportement : il donne un rôle à un composant qui ne porte qu'un builder.
//
// ============================================================================================
public class EmptyRole extends Role
{

    public EmptyRole(VfsManager context)
    {
        super(context);
    }

    /**
     * Accepts any link and ignores it. getInterfaceList does not register it, so it is never used
     * by this role itself.
     */
    public class EmptyInterface extends RoleInterface {

        public boolean canLink(RoleInterface roleinterface, int i) {
            return true;
        }

        public void onLinked(RoleInterface roleinterface, RoleInterface roleinterface1) {
        }

    }

    public void onInit() {}

    public void declareProperties(RolePropertyList properties) {}

    public void onUpdate() {}

    public void onStart() {}

    public void handleParameter(String parameter, Object value) {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    public ParameterManager.ParameterList getParameterList()
    {
        // An empty parameter list, so the component needs no parameters for this role.
        return new ParameterManager.ParameterList() {};
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }
}
