/*
 * Abstract endpoint on a role that init sets up, connect links once to another endpoint, and the
 * role then detaches. Subclasses decide in canLink which endpoints may link and react in onLinked.
 * connect passes itself to onLinked first and the peer second. A flag read once from the class's
 * desired assertion status guards the checks in init and connect.
 */
package elmeno.role;

public abstract class RoleInterface implements Cloneable
{

    public static final String WILDCARD = "*";
    private RoleInterface connectedInterface;
    private Role role;
    private int index;
    private int typeId;
    private Class interfaceClass;
    private String name;
    private String label;
    private RoleInterfaceGroup group;
    private static final boolean assertionsDisabled;

    public RoleInterface(String name)
    {
        this.name = name;
    }

    /**
     * Falls back to the wildcard name "*" when no name is given.
     */
    public RoleInterface()
    {
        this("*");
    }

    public int getIndex()
    {
        return index;
    }

    public Role getRole()
    {
        return role;
    }

    public Class getInterfaceClass()
    {
        return interfaceClass;
    }

    public String getLabel()
    {
        return label;
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    public String getName()
    {
        return name;
    }

    public RoleInterface getConnectedInterface()
    {
        return connectedInterface;
    }

    /**
     * Returns the same index as getIndex.
     */
    public int getPosition()
    {
        return index;
    }

    public abstract boolean canLink(RoleInterface roleinterface, int i);

    public abstract void onLinked(RoleInterface roleinterface, RoleInterface roleinterface1);

    /**
     * Sets every field and clears any earlier connection, so role must be non-null here. The label
     * joins the role address and the index, so address R with index 2 gives R:2. With assertions
     * on, the index must be below the group's interface count.
     */
    public void init(int i, int j, Class class1, Role role, RoleInterfaceGroup roleinterfacegroup)
    {
        group = roleinterfacegroup;
        index = i;
        typeId = j;
        interfaceClass = class1;
        this.role = role;
        connectedInterface = null;
        label = String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(role.getAddress())))).append(":").append(i)));
        if(!assertionsDisabled && index >= roleinterfacegroup.getInterfaces().length)
            throw new AssertionError();
        else
            return;
    }

    public RoleInterfaceGroup getGroup()
    {
        return group;
    }

    /**
     * With assertions on, connecting an endpoint that is already linked fails with a message
     * naming both roles' classes. Only this side records the link. onLinked sees the new
     * connectedInterface before the role detaches the interface class.
     */
    public void connect(RoleInterface roleinterface)
    {
        if(!assertionsDisabled && connectedInterface != null)
            throw new AssertionError(String.valueOf(String.valueOf(String.valueOf((new StringBuffer("Unable to connect to ")).append(roleinterface.getRole().getClass().getName()).append(" : interface (interf=").append(interfaceClass).append(",role=").append(getRole().getClass().getName()).append(") already connected to ").append(connectedInterface.getRole().getClass().getName())))));
        connectedInterface = roleinterface;
        onLinked(this, roleinterface);
        role.detachInterface(interfaceClass);
    }

    /**
     * Sets the link directly and skips both the onLinked callback and the role detach that connect
     * performs.
     */
    public void setConnectedInterface(RoleInterface roleinterface)
    {
        connectedInterface = roleinterface;
    }

    public static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static
    {
        // Computed once when the class loads. It is true when assertions are off for this class,
        // and then init and connect skip their checks.
        assertionsDisabled = !(RoleInterface.roleInterfaceClass == null ? (RoleInterface.roleInterfaceClass = classForName("elmeno.role.RoleInterface")) : RoleInterface.roleInterfaceClass).desiredAssertionStatus();
    }

    public static Class roleInterfaceClass;

}
