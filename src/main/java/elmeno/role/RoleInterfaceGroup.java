/*
 * Manages a fixed number of RoleInterface slots that are all derived from one reference interface;
 * slots are filled on demand and may link only once every required class is gone. instantiate
 * fills the first empty slot and initialises it; releaseInterface empties a slot again. canLink
 * first requires isSatisfied, which turns true only after removeRequiredClass has removed every
 * required class, then a name match in which "*" on either side matches anything. The copying
 * constructor builds an empty pool of the same size that shares the reference interface.
 */
package elmeno.role;

import java.util.ArrayList;

public class RoleInterfaceGroup
{

    /**
     * Slot array whose length is the group's capacity; a null entry is a free slot.
     */
    private RoleInterface interfaces[];
    private Class interfaceClass;
    /**
     * Classes still outstanding; the group counts as satisfied only when this list is empty.
     */
    private ArrayList requiredClasses;
    private RoleInterface referenceInterface;
    private Component component;
    private Role role;
    private boolean shared;
    private int groupId;
    /**
     * True when assertions are off for this class; when false, the guards below throw
     * AssertionError.
     */
    private static final boolean assertionsDisabled;

    public RoleInterfaceGroup(Class class1, boolean flag, int i, Class aclass[], RoleInterface roleinterface, Component component1, Role role1, 
            int j)
    {
        requiredClasses = new ArrayList();
        groupId = j;
        shared = flag;
        interfaceClass = class1;
        component = component1;
        role = role1;
        // Every slot starts null; with i equal to 0, instantiate always returns null.
        interfaces = new RoleInterface[i];
        if(aclass != null)
        {
            for(int k = 0; k < aclass.length; k++)
                requiredClasses.add(aclass[k]);

        }
        referenceInterface = roleinterface;
        if(!assertionsDisabled && roleinterface == null)
            throw new AssertionError("Reference RoleInterface can not be null.");
        else
            return;
    }

    public RoleInterface[] getInterfaces()
    {
        return interfaces;
    }

    public RoleInterface getReferenceInterface()
    {
        return referenceInterface;
    }

    public boolean canLink(RoleInterface roleinterface, int i)
    {
        // An unsatisfied group is rejected before the name or the reference interface is
        // consulted.
        if(!isSatisfied())
            return false;
        if(!matchesName(roleinterface.getName()))
            return false;
        else
            return referenceInterface.canLink(roleinterface, i);
    }

    public boolean matchesName(String s)
    {
        // For example, "*" against "port" gives true, "a" against "b" gives false.
        if(s.equals("*") || referenceInterface.getName().equals("*"))
            return true;
        else
            return s.equals(referenceInterface.getName());
    }

    public void collectLinked(ArrayList arraylist)
    {
        for(int i = 0; i < interfaces.length; i++)
            if(interfaces[i] != null && interfaces[i].getConnectedInterface() != null)
                arraylist.add(interfaces[i]);

    }

    public RoleInterface instantiate(int i)
    {
        for(int j = 0; j < interfaces.length; j++)
            if(interfaces[j] == null)
            {
                // Slot 0 holds the reference object itself, so init on it changes the instance
                // that getReferenceInterface returns; later slots get clones.
                if(j == 0)
                {
                    interfaces[j] = referenceInterface;
                } else
                {
                    try
                    {
                        interfaces[j] = (RoleInterface)referenceInterface.clone();
                    }
                    catch(CloneNotSupportedException clonenotsupportedexception)
                    {
                        clonenotsupportedexception.printStackTrace();
                        if(!assertionsDisabled)
                            throw new AssertionError(String.valueOf((new StringBuffer("Unable to clone ")).append(getClass().getName())));
                    }
                }
                // init receives the slot index, the caller's argument, the group's class, its role
                // and this group.
                interfaces[j].init(j, i, interfaceClass, role, this);
                return interfaces[j];
            }

        // Reached only when every slot is occupied.
        return null;
    }

    public void releaseInterface(int i)
    {
        RoleInterface roleinterface = interfaces[i];
        // With assertions on, the slot must hold an interface that is no longer connected.
        if(!assertionsDisabled && roleinterface.getConnectedInterface() != null)
        {
            throw new AssertionError();
        } else
        {
            interfaces[i] = null;
            return;
        }
    }

    public void removeRequiredClass(Class class1)
    {
        requiredClasses.remove(class1);
    }

    public boolean isSatisfied()
    {
        return requiredClasses.isEmpty();
    }

    public Class getInterfaceClass()
    {
        return interfaceClass;
    }

    public boolean isShared()
    {
        return shared;
    }

    public RoleInterfaceGroup(RoleInterfaceGroup roleinterfacegroup, Component component1)
    {
        requiredClasses = new ArrayList();
        interfaceClass = roleinterfacegroup.interfaceClass;
        // The copy has the same capacity but no filled slots and no required classes; the source
        // must already be satisfied.
        interfaces = new RoleInterface[roleinterfacegroup.interfaces.length];
        role = roleinterfacegroup.role;
        component = component1;
        shared = roleinterfacegroup.shared;
        groupId = roleinterfacegroup.groupId;
        if(!assertionsDisabled && !roleinterfacegroup.requiredClasses.isEmpty())
        {
            throw new AssertionError();
        } else
        {
            referenceInterface = roleinterfacegroup.referenceInterface;
            return;
        }
    }

    public int getGroupId()
    {
        return groupId;
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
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
        // Caches this class in roleInterfaceGroupClass, then reads its desired assertion status.
        assertionsDisabled = !(RoleInterfaceGroup.roleInterfaceGroupClass == null ? (RoleInterfaceGroup.roleInterfaceGroupClass = classForName("elmeno.role.RoleInterfaceGroup")) : RoleInterfaceGroup.roleInterfaceGroupClass).desiredAssertionStatus();
    }

    public static Class roleInterfaceGroupClass;

}
