/*
 * Resolves its role interface against one fixed target component by delegating to
 * Component.findInterface, which searches the target's groups for the paired Consumer or Supplier
 * class.
 */
package elmeno.role;

public class ComponentInterfaceLinker extends InterfaceLinker
{
    private Component component;

    public ComponentInterfaceLinker(RoleInterface roleInterface, int slotIndex, Component component)
    {
        super(roleInterface, slotIndex);
        this.component = component;
    }

    public RoleInterface findInterface(RoleInterface roleInterface, int slotIndex)
    {
        return component.findInterface(roleInterface, slotIndex);
    }
}
