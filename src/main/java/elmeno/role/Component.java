/*
 * Builds a tree of named components, each holding roles keyed by class name, properties gathered
 * from those roles, and interface groups merged from every role and keyed by interface class name.
 * Children are attached with addComponent, which gives each child the parent's actor, a root and a
 * backslash-separated path, so the tree shares one ComponentActor. Changes are allowed only while
 * configuring; the constructor starts in that state, and endConfiguration computes readiness from
 * the roles. Interface linking goes through the actor, and linkers call back into findInterface,
 * which pairs Consumer and Supplier classes by name.
 */
package elmeno.role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import solvilix.kernel.ActorAddress;

public class Component implements PropertySupplier
{
    private static final String CONSUMER_SUFFIX = "Consumer";
    private static final String SUPPLIER_SUFFIX = "Supplier";
    private String name;
    /**
     * Child components keyed by their own name; getComponent looks up direct children only.
     */
    private HashMap components = new HashMap();
    private HashMap roles = new HashMap();
    private HashMap properties = new HashMap();
    /**
     * Maps an interface class name to an ArrayList of RoleInterfaceGroup objects from all roles,
     * in the order the roles were added, and lookups take the first match.
     */
    private HashMap interfaceGroups = new HashMap();
    private Component parent;
    private Component root;
    private ComponentActor actor;
    private ArrayList items = new ArrayList();
    private String path;
    /**
     * Set once every role is activated and never cleared afterwards; see updateReady.
     */
    private boolean ready = false;
    private boolean configuring = true;

    public Component(String name)
    {
        this.name = name;
        // A new component is its own root and has a null path until addComponent or setPath
        // assigns them, so a root needs setPath before it can receive children.
        setRoot(this);
        path = null;
    }

    public ActorAddress getAddress()
    {
        return getActor().getAddress();
    }

    public void beginConfiguration()
    {
        configuring = true;
    }

    public boolean isRunning()
    {
        return getActor().isRunning();
    }

    /**
     * Alive requires the actor to be both alive and ready, unlike isReady, which reflects only
     * this component's roles.
     */
    public boolean isAlive()
    {
        return getActor().isAlive() && getActor().isReady();
    }

    public boolean isReady()
    {
        return ready;
    }

    public void endConfiguration()
    {
        configuring = false;
        updateReady();
    }

    public void addRole(Role role)
    {
        if(!assertionsDisabled && !configuring)
            throw new AssertionError();
        if(!assertionsDisabled && roles.containsKey(role.getClass().getName()))
            throw new AssertionError("Role '" + name + "' already exists in component '" + getName() + "'");
        if(!assertionsDisabled && actor == null)
            throw new AssertionError("Can not add a role in a component without actor.");
        // Roles are keyed by class name, so the map holds at most one role of each class.
        roles.put(role.getClass().getName(), role);
        // The actor registers the role first, then the role learns its component, and then the
        // actor builds the role's interface groups before they are merged here.
        getActor().registerRole(role);
        role.setComponent(this);
        role.setInterfaceGroups(getActor().createInterfaceGroups(role));
        // Appends each of the role's groups to the list for the same interface class name,
        // creating that list on first use.
        for(Iterator iterator = role.getInterfaceGroups().entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            ArrayList groups = (ArrayList)interfaceGroups.get(entry.getKey());
            if(groups == null)
            {
                groups = new ArrayList();
                interfaceGroups.put(entry.getKey(), groups);
            }
            ArrayList newGroups = (ArrayList)entry.getValue();
            for(int i = 0; i < newGroups.size(); i++)
                groups.add(newGroups.get(i));

        }

        // Linking runs after the merge so that linkers, which search interfaceGroups through
        // findInterface, can see the new role's groups, and the role is started only after that.
        getActor().linkInterfaces();
        role.start();
    }

    public Component getComponent(String path)
    {
        return (Component)components.get(path);
    }

    public void removeComponentByName(String name)
    {
        if(!assertionsDisabled)
            throw new AssertionError("Not implemented yet.");
    }

    public void addComponent(Component component)
    {
        if(!assertionsDisabled && !configuring)
            throw new AssertionError();
        if(!assertionsDisabled && components.containsKey(component.getName()))
            throw new AssertionError("Component '" + component.getName() + "' already exists in component '" + getName() + "'");
        if(!assertionsDisabled && actor == null)
            throw new AssertionError("Can not add a component in another component without actor.");
        // The child's path is built from this one, so this component must already have a path.
        if(!assertionsDisabled && path == null)
            throw new AssertionError();
        components.put(component.getName(), component);
        component.setParent(this);
        component.setActor(actor);
        // Example: parent path "world" and child name "ship" give the child path "world\ship".
        component.setPath((new StringBuilder(String.valueOf(String.valueOf(path)))).append("\\").append(component.getName()).toString());
        // Only the direct child's root is set here, and grandchildren that are already attached
        // keep the root they were given earlier.
        component.setRoot(getRoot());
    }

    public void removeChild(Component component)
    {
        if(!assertionsDisabled)
            throw new AssertionError("Not implemented yet.");
    }

    public ComponentActor getActor()
    {
        return actor;
    }

    public String getPath()
    {
        return path;
    }

    public String getName()
    {
        return name;
    }

    public Component getParent()
    {
        return parent;
    }

    public RoleInterface findInterface(RoleInterface roleInterface, int index)
    {
        // Example: an interface class a.FooConsumer is answered from groups registered under
        // a.FooSupplier, and the reverse also holds.
        Class c = getPairedInterfaceClass(roleInterface.getInterfaceClass());
        ArrayList interfaces = (ArrayList)interfaceGroups.get(c.getName());
        if(interfaces == null)
            return null;
        // The first group whose canLink accepts the interface and slot index wins, and null means
        // no group here can satisfy it.
        for(int i = 0; i < interfaces.size(); i++)
        {
            RoleInterfaceGroup group = (RoleInterfaceGroup)interfaces.get(i);
            if(group.canLink(roleInterface, index))
                return group.instantiate(index);
        }

        return null;
    }

    public RoleInterface findLocalInterface(Class interfaceClass, String name, int slotIndex)
    {
        // Unlike findInterface, this looks up the given class itself rather than its paired class,
        // and it selects a group by name.
        ArrayList interfaces = (ArrayList)interfaceGroups.get(interfaceClass.getName());
        if(!assertionsDisabled && interfaces == null)
            throw new AssertionError("Local interface " + interfaceClass + " not found.");
        for(int i = 0; i < interfaces.size(); i++)
        {
            RoleInterfaceGroup group = (RoleInterfaceGroup)interfaces.get(i);
            if(group.matchesName(name))
                return group.instantiate(slotIndex);
        }

        return null;
    }

    public void linkInterface(Component component, Class interfaceClass, String interfaceName)
    {
        // Slot index -1 is passed both to find the local interface and to the linker.
        RoleInterface roleInterface = findLocalInterface(interfaceClass, interfaceName, -1);
        if(!assertionsDisabled && roleInterface == null)
            throw new AssertionError("Unable to satisfy link " + interfaceClass);
        // The linker is queued on the actor and linking is attempted at once, and the target
        // component is searched through its findInterface.
        getActor().addLinker(new ComponentInterfaceLinker(roleInterface, -1, component));
        getActor().linkInterfaces();
    }

    public Property getProperty(Class class1)
    {
        // Properties are found by class name, so addRoleProperties must have stored them under
        // that same key.
        Property property = (Property)properties.get(class1.getName());
        if(!assertionsDisabled && property == null)
            throw new AssertionError("Component " + path + " : Property '" + class1.getName() + "' not found.");
        return property;
    }

    public boolean hasProperty(Class class1)
    {
        return properties.containsKey(class1.getName());
    }

    public HashMap getRoles()
    {
        return roles;
    }

    public HashMap getComponents()
    {
        return components;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setParent(Component component)
    {
        parent = component;
    }

    public void setActor(ComponentActor actor)
    {
        this.actor = actor;
    }

    public void setRoot(Component component)
    {
        root = component;
    }

    public Component getRoot()
    {
        return root;
    }

    public void addRoleProperties(Role role)
    {
        // Copies every property the role offers into this component. A name that is already
        // present fails an assertion when assertions are enabled, and otherwise the later role's
        // entry replaces it.
        for(Iterator iterator = role.getProperties().entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            if(!assertionsDisabled && properties.containsKey(entry.getKey()))
                throw new AssertionError("Property '" + entry.getKey() + " already exists in component '" + getName() + "'");
            properties.put(entry.getKey(), entry.getValue());
        }

    }

    public void onChildAdded(Component component)
    {
    }

    public void updateReady()
    {
        // Readiness latches: once it is true it is never recomputed, and nothing is computed while
        // configuring.
        if(ready)
            return;
        if(configuring)
            return;
        boolean ready = true;
        // Example: with three roles where the second is not activated, the loop stops after the
        // second role and ready stays false. A component with no roles becomes ready as soon as
        // configuration ends.
        for(Iterator iterator = roles.values().iterator(); ready && iterator.hasNext();)
        {
            Role role = (Role)iterator.next();
            if(!role.isActivated())
                ready = false;
        }

        this.ready = ready;
    }

    private Component getSelf()
    {
        return this;
    }

    // Maps a "...Consumer" interface class to its "...Supplier" counterpart and vice versa
    private Class getPairedInterfaceClass(Class interfaceClass)
    {
        String className;
        // Example: x.BarSupplier becomes x.BarConsumer by cutting off the suffix and appending the
        // other one.
        if(interfaceClass.getName().endsWith("Consumer"))
        {
            className = (new StringBuilder(String.valueOf(String.valueOf(interfaceClass.getName().substring(0, interfaceClass.getName().length() - "Consumer".length()))))).append("Supplier").toString();
        } else
        if(interfaceClass.getName().endsWith("Supplier"))
        {
            className = (new StringBuilder(String.valueOf(String.valueOf(interfaceClass.getName().substring(0, interfaceClass.getName().length() - "Supplier".length()))))).append("Consumer").toString();
        } else
        {
            if(!assertionsDisabled)
                throw new AssertionError("Inferface class name '" + interfaceClass.getName() + "' should end with '" + "Consumer" + "' or '" + "Supplier" + "'");
            // With assertions disabled, a name with neither suffix yields null here.
            return null;
        }
        Class c = null;
        try
        {
            c = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // A paired class that does not exist also yields null when assertions are disabled.
            if(!assertionsDisabled)
                throw new AssertionError("Interface class not found: " + className);
        }
        return c;
    }

    private static final boolean assertionsDisabled;
    public static Class componentClass;

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static
    {
        // Assertion status is read once when the class initializes.
        assertionsDisabled = !(componentClass != null ? componentClass : (componentClass = classForName("elmeno.role.Component"))).desiredAssertionStatus();
    }
}
