package talraren.kernel;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An agent kernel: launches and kills agents, keeps the organization
 * (communities, groups, roles) and carries the messages. Messages for an
 * agent of another kernel go to the communicator, the agent that asked the
 * site agent to be it; the kernel's own agents (role "kernel" of group
 * "system", role "site" of group "communications") handle their messages
 * when b() is called.
 */
public class Kernel
{
    public static final String DEFAULT_COMMUNITY = "public";

    /** Operation codes of the role notices (KernelMessage.a()). */
    public static final int ADD_MEMBER_ROLE = 6;
    public static final int LEAVE_ROLE = 7;

    /** Results of the organization requests. */
    public static final int SUCCESS = 1;
    public static final int ALREADY_GROUP = -1;
    public static final int NOT_GROUP = -2;
    public static final int ALREADY_ROLE = -3;
    public static final int NOT_ROLE = -4;

    private String name;
    private KernelAddress address;
    private Organization organization = new Organization();
    private Map agents = new LinkedHashMap();
    private long nextAgentId;
    private GraphicShell graphicShell;
    private Map hooks = new HashMap();
    private Map probes = new HashMap();
    private AgentAddress communicator;
    private KernelAgent kernelAgent;
    private SiteAgent siteAgent;

    /**
     * A kernel named name, its address naming this host by its IP number
     * when ipNumeric is true.
     */
    public Kernel(String name, boolean ipNumeric)
    {
        this.name = name;
        address = new KernelAddress(ipNumeric);
        organization.addCommunity(DEFAULT_COMMUNITY);
        kernelAgent = new KernelAgent();
        a(kernelAgent, "kernel", this, false);
        siteAgent = new SiteAgent();
        a(siteAgent, "site", this, false);
    }

    /** The address of this kernel. */
    public KernelAddress h()
    {
        return address;
    }

    /** Sets the shell that shows the agents launched with a graphical interface. */
    public synchronized void a(GraphicShell shell)
    {
        graphicShell = shell;
    }

    /**
     * Launches an agent: gives it its address, sets up its interface when
     * gui is true and a shell is set, then activates it.
     */
    public void a(AbstractAgent agent, String agentName, Object creator, boolean gui)
    {
        synchronized(this)
        {
            if(agent.h() != null)
                return;
            AgentAddress agentAddress = new AgentAddress(address, ++nextAgentId, agentName);
            agent.attach(this, agentAddress, agentName);
            agents.put(agentAddress, agent);
        }
        if(gui && graphicShell != null)
            graphicShell.a(agent);
        agent.k();
    }

    /** Kills an agent: ends it and takes it out of every group. */
    public void a(AbstractAgent agent)
    {
        AgentAddress agentAddress = agent.h();
        if(agentAddress == null || agent.getKernel() != this)
            return;
        agent.c();
        synchronized(this)
        {
            List owned = (List)probes.remove(agent);
            for(int i = 0; owned != null && i < owned.size(); i++)
                ((Probe)owned.get(i)).bind(null);
            removeMember(agentAddress);
            agents.remove(agentAddress);
            if(agentAddress.equals(communicator))
                communicator = null;
        }
        if(graphicShell != null)
            graphicShell.b(agent);
        agent.detach();
    }

    /** Kills every agent but the kernel's own. */
    public void j()
    {
        List all;
        synchronized(this)
        {
            all = new ArrayList(agents.values());
        }
        for(Iterator i = all.iterator(); i.hasNext();)
        {
            AbstractAgent agent = (AbstractAgent)i.next();
            if(agent != kernelAgent && agent != siteAgent)
                a(agent);
        }
    }

    /** Lets the kernel's own agents handle the messages they received. */
    public void b()
    {
        kernelAgent.handleMessages();
        siteAgent.handleMessages();
    }

    /** Creates a community, if it does not exist yet. */
    public synchronized void c(String community)
    {
        organization.addCommunity(community);
    }

    /** The roles an agent holds in a group, null if there is no such group. */
    public synchronized String[] a(AgentAddress agent, String community, String group)
    {
        return organization.getRolesOf(agent, community, group);
    }

    /** Prints the organization. */
    public synchronized void a(PrintStream out)
    {
        out.println("Kernel " + name + " " + address);
        organization.dump(out);
    }

    synchronized boolean isGroup(String community, String group)
    {
        return organization.getGroup(community, group) != null;
    }

    synchronized int createGroup(AbstractAgent agent, boolean distributed, String community, String group, String description)
    {
        if(organization.getGroup(community, group) != null)
            return ALREADY_GROUP;
        organization.addGroup(community, group, description, distributed);
        addMember(agent.h(), community, group, Group.MANAGER_ROLE, true);
        return SUCCESS;
    }

    synchronized int requestRole(AbstractAgent agent, String community, String group, String role)
    {
        Group g = organization.getGroup(community, group);
        if(g == null)
            return NOT_GROUP;
        Role r = g.getRole(role);
        if(r != null && r.contains(agent.h()))
            return ALREADY_ROLE;
        addMember(agent.h(), community, group, role, true);
        return SUCCESS;
    }

    /**
     * Adds an agent to a role (and to the group's "member" role); a local
     * agent's move in a distributed group is told to the connected kernels
     * when tell is true.
     */
    synchronized void addMember(AgentAddress agent, String community, String group, String role, boolean tell)
    {
        Group g = organization.getGroup(community, group);
        if(!g.hasMember(agent) && !role.equals(Group.MEMBER_ROLE))
            addMember(agent, community, group, Group.MEMBER_ROLE, tell);
        if(!g.getOrCreateRole(role).add(agent))
            return;
        notifyHooks(ADD_MEMBER_ROLE, new AGRTrio(agent, community, group, role));
        if(tell && g.isDistributed())
            siteAgent.tellSites(new SynchroMessage(ADD_MEMBER_ROLE, community, group, role, agent, g.getDescription()));
    }

    synchronized int leaveRole(AgentAddress agent, String community, String group, String role, boolean tell)
    {
        Group g = organization.getGroup(community, group);
        Role r = g == null ? null : g.getRole(role);
        if(r == null || !r.remove(agent))
            return NOT_ROLE;
        g.removeRoleIfEmpty(role);
        notifyHooks(LEAVE_ROLE, new AGRTrio(agent, community, group, role));
        if(tell && g.isDistributed())
            siteAgent.tellSites(new SynchroMessage(LEAVE_ROLE, community, group, role, agent, g.getDescription()));
        if(g.isEmpty())
            organization.removeGroup(community, group);
        return SUCCESS;
    }

    /** Takes an agent out of every role it holds. */
    private void removeMember(AgentAddress agent)
    {
        for(Iterator c = new ArrayList(organization.getCommunities().entrySet()).iterator(); c.hasNext();)
        {
            Map.Entry ce = (Map.Entry)c.next();
            for(Iterator g = new ArrayList(((Map)ce.getValue()).values()).iterator(); g.hasNext();)
            {
                Group group = (Group)g.next();
                for(Iterator r = new ArrayList(group.getRoles().keySet()).iterator(); r.hasNext();)
                {
                    String role = (String)r.next();
                    if(group.getRole(role) != null && group.getRole(role).contains(agent))
                        leaveRole(agent, (String)ce.getKey(), group.getName(), role, true);
                }
            }
        }
    }

    /** Takes out every member living on the kernel whose identifier is given. */
    synchronized void removeKernel(long kernelId)
    {
        List gone = new ArrayList();
        for(Iterator c = organization.getCommunities().values().iterator(); c.hasNext();)
            for(Iterator g = ((Map)c.next()).values().iterator(); g.hasNext();)
                for(Iterator r = ((Group)g.next()).getRoles().values().iterator(); r.hasNext();)
                    for(Iterator m = ((Role)r.next()).getMembers().iterator(); m.hasNext();)
                    {
                        AgentAddress member = (AgentAddress)m.next();
                        if(member.b().a() == kernelId && !gone.contains(member))
                            gone.add(member);
                    }
        for(Iterator i = gone.iterator(); i.hasNext();)
            removeMember((AgentAddress)i.next());
    }

    synchronized Organization getOrganization()
    {
        return organization;
    }

    synchronized AgentAddress[] getAgentsWithRole(String community, String group, String role)
    {
        Role r = organization.getRole(community, group, role);
        if(r == null)
            return new AgentAddress[0];
        return (AgentAddress[])r.getMembers().toArray(new AgentAddress[r.getMembers().size()]);
    }

    /** The local agents holding a role, those the probes may hand out. */
    synchronized List getLocalAgents(String community, String group, String role)
    {
        List result = new ArrayList();
        Role r = organization.getRole(community, group, role);
        if(r == null)
            return result;
        for(Iterator i = r.getMembers().iterator(); i.hasNext();)
        {
            AbstractAgent agent = (AbstractAgent)agents.get(i.next());
            if(agent instanceof ReferenceableAgent)
                result.add(agent);
        }
        return result;
    }

    synchronized void addProbe(AbstractAgent owner, Probe probe)
    {
        List list = (List)probes.get(owner);
        if(list == null)
        {
            list = new ArrayList();
            probes.put(owner, list);
        }
        list.add(probe);
        probe.bind(this);
    }

    synchronized void removeProbe(AbstractAgent owner, Probe probe)
    {
        List list = (List)probes.get(owner);
        if(list != null && list.remove(probe))
            probe.bind(null);
    }

    synchronized void addHook(int operation, AgentAddress agent)
    {
        List list = (List)hooks.get(new Integer(operation));
        if(list == null)
        {
            list = new ArrayList();
            hooks.put(new Integer(operation), list);
        }
        if(!list.contains(agent))
            list.add(agent);
    }

    private void notifyHooks(int operation, AGRTrio trio)
    {
        List list = (List)hooks.get(new Integer(operation));
        if(list == null)
            return;
        for(Iterator i = list.iterator(); i.hasNext();)
            sendMessage(kernelAgent.h(), (AgentAddress)i.next(),
                    new KernelMessage(KernelMessage.REQUEST_MONITOR_HOOK, operation, trio));
    }

    synchronized void setCommunicator(AgentAddress agent)
    {
        communicator = agent;
    }

    synchronized AgentAddress getCommunicator()
    {
        return communicator;
    }

    /**
     * Carries a message: into the box of a local receiver, or to the
     * communicator for a distant one. It is dropped when there is no such
     * agent here, or no communicator.
     */
    synchronized void sendMessage(AgentAddress sender, AgentAddress receiver, Message message)
    {
        message.setSender(sender);
        message.setReceiver(receiver);
        if(receiver.b().equals(address))
            deliver(receiver, message);
        else if(communicator != null)
            deliver(communicator, new KernelMessage(KernelMessage.SEND_MESSAGE, 0, message));
    }

    /** Puts a message that came from another kernel into its receiver's box. */
    synchronized void deliver(AgentAddress receiver, Message message)
    {
        AbstractAgent agent = (AbstractAgent)agents.get(receiver);
        if(agent != null)
            agent.receive(message);
    }

    synchronized void sendToRole(AgentAddress sender, String community, String group, String role, Message message)
    {
        AgentAddress[] holders = getAgentsWithRole(community, group, role);
        for(int i = 0; i < holders.length; i++)
            sendMessage(sender, holders[i], i == 0 ? message : message.copy());
    }

    public String toString()
    {
        return name + " " + address;
    }
}
