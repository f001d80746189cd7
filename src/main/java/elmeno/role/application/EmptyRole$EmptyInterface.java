package elmeno.role.application;

import elmeno.role.RoleInterface;

public class EmptyRole$EmptyInterface extends RoleInterface {

    public boolean canLink(RoleInterface roleinterface, int i) {
        return true;
    }

    public void onLinked(RoleInterface roleinterface, RoleInterface roleinterface1) {
    }

    public EmptyRole$EmptyInterface(EmptyRole emptyrole) {
    }

}
