/*
 * Holds a role interface and a slot index. On link it asks the subclass for a partner interface
 * and connects the two to each other.
 */
package elmeno.role;

public abstract class InterfaceLinker
{
    private RoleInterface roleInterface;
    private int index;

    public InterfaceLinker(RoleInterface roleInterface, int slotIndex)
    {
        this.roleInterface = roleInterface;
        index = slotIndex;
    }

    public RoleInterface getRoleInterface()
    {
        return roleInterface;
    }

    public abstract RoleInterface findInterface(RoleInterface roleInterface, int slotIndex);

    public boolean link()
    {
        RoleInterface roleInterface = findInterface(this.roleInterface, index);
        // A null result leaves both sides unconnected and returns false.
        if(roleInterface != null)
        {
            roleInterface.connect(this.roleInterface);
            this.roleInterface.connect(roleInterface);
            return true;
        } else
        {
            return false;
        }
    }
}
