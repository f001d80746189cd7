/*
 * Declares one abstract lookup from a role interface and slot index to a matching interface.
 */
package elmeno.role;

public abstract class InterfaceFinder
{

    public InterfaceFinder()
    {
    }

    public abstract RoleInterface findInterface(RoleInterface roleinterface, int i);
}
