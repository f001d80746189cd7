/*
 * Keeps a group's roles in a LinkedHashMap keyed by role name, so iteration follows the order in
 * which roles were first created. getOrCreateRole creates roles on demand, and removeRoleIfEmpty
 * drops a role once no one holds it. Membership and emptiness are answered by scanning the roles.
 * Serialization writes the name, description, distributed flag and role count, then each role, and
 * reading rebuilds the map keyed by each role's own name.
 */
package talraren.kernel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of a community: its roles by name. A distributed group is shared
 * with the kernels this kernel is connected to.
 */
public class Group implements Serializable
{
    public static final String MANAGER_ROLE = "group manager";
    public static final String MEMBER_ROLE = "member";

    private String name;
    private String description;
    private boolean distributed;
    /**
     * Insertion order matters here, because writeObject emits roles in this order and readObject
     * restores it.
     */
    private LinkedHashMap roles = new LinkedHashMap();

    Group(String name, String description, boolean distributed)
    {
        this.name = name;
        this.description = description;
        this.distributed = distributed;
    }

    String getName()
    {
        return name;
    }

    String getDescription()
    {
        return description;
    }

    boolean isDistributed()
    {
        return distributed;
    }

    Role getRole(String role)
    {
        return (Role)roles.get(role);
    }

    /**
     * Returns the existing role when one is present, so repeated calls with one name share a
     * single Role.
     */
    Role getOrCreateRole(String role)
    {
        Role r = (Role)roles.get(role);
        if(r == null)
        {
            r = new Role(role);
            roles.put(role, r);
        }
        return r;
    }

    /**
     * Keeps a role that still has holders, and does nothing for an unknown name.
     */
    void removeRoleIfEmpty(String role)
    {
        Role r = (Role)roles.get(role);
        if(r != null && r.isEmpty())
            roles.remove(role);
    }

    /**
     * Returns the map itself, so changes made through it alter the group.
     */
    Map getRoles()
    {
        return roles;
    }

    /** True if the agent holds a role in this group. */
    boolean hasMember(AgentAddress address)
    {
        // Stops at the first role that holds the agent.
        for(Iterator i = roles.values().iterator(); i.hasNext();)
            if(((Role)i.next()).contains(address))
                return true;
        return false;
    }

    boolean isEmpty()
    {
        // A group with no roles at all counts as empty, because the loop never runs.
        for(Iterator i = roles.values().iterator(); i.hasNext();)
            if(!((Role)i.next()).isEmpty())
                return false;
        return true;
    }

    private Group()
    {
    }

    /** Written for the class-list coder (GameMessages): the group and its roles. */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeObject(name);
        out.writeObject(description);
        out.writeBoolean(distributed);
        out.writeInt(roles.size());
        for(Iterator i = roles.values().iterator(); i.hasNext();)
            out.writeObject(i.next());
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        name = (String)in.readObject();
        description = (String)in.readObject();
        distributed = in.readBoolean();
        roles = new LinkedHashMap();
        // Counts down from the written size, so a size of 0 leaves the map empty. If two roles
        // report the same name, the later one replaces the earlier.
        for(int i = in.readInt(); i > 0; i--)
        {
            Role role = (Role)in.readObject();
            roles.put(role.getName(), role);
        }
    }
}
