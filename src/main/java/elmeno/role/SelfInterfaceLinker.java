/*
 * Linker that hands all interface lookups to the InterfaceFinder given at construction; the
 * endpoint and index go to the InterfaceLinker parent.
 */
package elmeno.role;

public class SelfInterfaceLinker extends InterfaceLinker {

    private Component component;
    private InterfaceFinder finder;

    public SelfInterfaceLinker(RoleInterface roleinterface, int i, InterfaceFinder interfacefinder) {
        super(roleinterface, i);
        finder = interfacefinder;
    }

    public RoleInterface findInterface(RoleInterface roleinterface, int i) {
        return finder.findInterface(roleinterface, i);
    }

}
