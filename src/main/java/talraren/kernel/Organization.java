/*
 * Keeps a kernel's communities, each a map from group name to Group, and answers lookups by
 * community, group and role. addGroup creates a missing community on the way, while removeGroup
 * drops only the group and leaves its community in place. distributedPart builds a new
 * Organization holding just the distributed groups and only the members whose address names one
 * kernel; this is the part sent when kernels connect. The serialized form is the community count,
 * then each community's name, its group count and its groups, and reading rebuilds the maps in
 * that order.
 */
package talraren.kernel;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The communities of a kernel, each with its groups. A copy holding only
 * the distributed groups and the local members travels to the kernels
 * this kernel connects to.
 */
public class Organization implements Serializable
{
    /**
     * Maps community name to a LinkedHashMap of group name to Group, so dump and the serialized
     * form follow the order of creation.
     */
    private LinkedHashMap communities = new LinkedHashMap();

    Organization()
    {
    }

    void addCommunity(String community)
    {
        // An existing community keeps its groups, so a second call does nothing.
        if(!communities.containsKey(community))
            communities.put(community, new LinkedHashMap());
    }

    Map getCommunities()
    {
        // Returns the live map; Kernel.removeMember copies it before walking, because leaving
        // roles can remove groups.
        return communities;
    }

    Group getGroup(String community, String group)
    {
        Map groups = (Map)communities.get(community);
        // An unknown community and an unknown group both give null.
        return groups == null ? null : (Group)groups.get(group);
    }

    Group addGroup(String community, String group, String description, boolean distributed)
    {
        addCommunity(community);
        Map groups = (Map)communities.get(community);
        Group g = new Group(group, description, distributed);
        // Replaces any group of that name in the community; Kernel.createGroup checks for one
        // first.
        groups.put(group, g);
        return g;
    }

    void removeGroup(String community, String group)
    {
        Map groups = (Map)communities.get(community);
        // An unknown community is ignored, and a community stays even when its last group is gone.
        if(groups != null)
            groups.remove(group);
    }

    Role getRole(String community, String group, String role)
    {
        Group g = getGroup(community, group);
        return g == null ? null : g.getRole(role);
    }

    /** The roles an agent holds in a group, or null if the group is unknown. */
    String[] getRolesOf(AgentAddress address, String community, String group)
    {
        Group g = getGroup(community, group);
        // null means no such group, while an empty array means the group exists but the agent
        // holds none of its roles.
        if(g == null)
            return null;
        List result = new ArrayList();
        for(Iterator i = g.getRoles().values().iterator(); i.hasNext();)
        {
            Role r = (Role)i.next();
            if(r.contains(address))
                result.add(r.getName());
        }
        return (String[])result.toArray(new String[result.size()]);
    }

    /** A copy of the distributed groups with only the members living on kernel. */
    Organization distributedPart(KernelAddress kernel)
    {
        Organization copy = new Organization();
        for(Iterator c = communities.entrySet().iterator(); c.hasNext();)
        {
            Map.Entry ce = (Map.Entry)c.next();
            for(Iterator g = ((Map)ce.getValue()).values().iterator(); g.hasNext();)
            {
                Group group = (Group)g.next();
                // Groups that are not distributed never leave this kernel.
                if(!group.isDistributed())
                    continue;
                // The copy keeps the name and description and is marked distributed, so
                // SiteAgent.merge can create the group on the other side.
                Group gcopy = copy.addGroup((String)ce.getKey(), group.getName(), group.getDescription(), true);
                for(Iterator r = group.getRoles().values().iterator(); r.hasNext();)
                {
                    Role role = (Role)r.next();
                    for(Iterator m = role.getMembers().iterator(); m.hasNext();)
                    {
                        AgentAddress member = (AgentAddress)m.next();
                        // Only members living on the given kernel are kept. With a group holding
                        // agents of kernels A and B, distributedPart(A) keeps only A's agents, and
                        // a role with no such member is left out of the copy.
                        if(member.b().equals(kernel))
                            gcopy.getOrCreateRole(role.getName()).add(member);
                    }
                }
            }
        }
        return copy;
    }

    void dump(PrintStream out)
    {
        for(Iterator c = communities.entrySet().iterator(); c.hasNext();)
        {
            Map.Entry ce = (Map.Entry)c.next();
            out.println("community " + ce.getKey());
            for(Iterator g = ((Map)ce.getValue()).values().iterator(); g.hasNext();)
            {
                Group group = (Group)g.next();
                out.println("  group " + group.getName() + (group.isDistributed() ? " (distributed)" : ""));
                for(Iterator r = group.getRoles().values().iterator(); r.hasNext();)
                {
                    Role role = (Role)r.next();
                    out.println("    role " + role.getName() + " : " + role.getMembers());
                }
            }
        }
    }

    /** Written for the class-list coder (GameMessages): each community and its groups. */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        // Order is community count, then per community its name, its group count and each Group;
        // readObject reads the same order.
        out.writeInt(communities.size());
        for(Iterator c = communities.entrySet().iterator(); c.hasNext();)
        {
            Map.Entry community = (Map.Entry)c.next();
            Map groups = (Map)community.getValue();
            out.writeObject(community.getKey());
            out.writeInt(groups.size());
            for(Iterator g = groups.values().iterator(); g.hasNext();)
                out.writeObject(g.next());
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        communities = new LinkedHashMap();
        // Counts down from the written number, so a count of zero reads nothing.
        for(int c = in.readInt(); c > 0; c--)
        {
            LinkedHashMap groups = new LinkedHashMap();
            communities.put(in.readObject(), groups);
            for(int g = in.readInt(); g > 0; g--)
            {
                Group group = (Group)in.readObject();
                // Each group is keyed by its own name, since no separate key is written.
                groups.put(group.getName(), group);
            }
        }
    }
}
