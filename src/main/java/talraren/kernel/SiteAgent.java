/*
 * Runs the kernel's site agent: handleMessages empties its box when Kernel.b() is called and sends
 * each message by class to the communicator's NetworkRequests, to ConnectionMessages carrying a
 * distant kernel's distributed part, or to SynchroMessages carrying one role change. The sites
 * map, keyed by kernel address, is the list tellSites sends to; connect adds to it and a
 * DISCONNECTED_FROM request removes from it. Changes to the organization and to sites are made
 * while holding the kernel's lock, the same one its synchronized methods use. Members learned from
 * other kernels are added with tell false, so they are not sent out again.
 */
package talraren.kernel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The kernel's own agent, role "site" of group "communications": takes the
 * communicator's NetworkRequests, and keeps the distributed groups in step
 * with the site agents of the connected kernels (ConnectionMessage on
 * connection, SynchroMessage on every change).
 */
class SiteAgent extends AbstractAgent
{
    /** The site agents of the connected kernels, by kernel address. */
    private Map sites = new HashMap();

    /**
     * Kernel.a calls this last, once the agent has its address.
     */
    public void k()
    {
        a(false, "communications", "communications", null);
        a("communications", "site", (Object)null);
    }

    void handleMessages()
    {
        // Messages of any other class are taken from the box and dropped.
        while(!e())
        {
            Message message = q();
            if(message instanceof NetworkRequest)
                handleRequest((NetworkRequest)message);
            else if(message instanceof ConnectionMessage)
                handleConnection((ConnectionMessage)message);
            else if(message instanceof SynchroMessage)
                handleSynchro((SynchroMessage)message);
        }
    }

    private void handleRequest(NetworkRequest request)
    {
        Kernel kernel = getKernel();
        switch(request.getRequest())
        {
        // The sender is not checked, so the latest request replaces any earlier communicator.
        case NetworkRequest.BE_COMMUNICATOR:
            kernel.setCommunicator(request.e());
            break;
        case NetworkRequest.STOP_COMMUNICATOR:
            // Only the current communicator can clear itself; the same request from any other
            // agent does nothing.
            if(request.e().equals(kernel.getCommunicator()))
                kernel.setCommunicator(null);
            break;
        case NetworkRequest.CONNECTION_REQUEST:
            // false marks this kernel as the one opening the connection, so the distant site agent
            // answers with its own part.
            connect((AgentAddress)request.getArgument(), false);
            break;
        case NetworkRequest.DISCONNECTED_FROM:
            long id = ((Long)request.getArgument()).longValue();
            synchronized(kernel)
            {
                // Only the identifier arrives, so entries are matched on it and removed through
                // the iterator while walking the keys.
                for(Iterator i = sites.keySet().iterator(); i.hasNext();)
                    if(((KernelAddress)i.next()).a() == id)
                        i.remove();
                // Kernel.removeKernel calls leaveRole with tell true, so the remaining connected
                // sites are sent each LEAVE_ROLE too.
                kernel.removeKernel(id);
            }
            break;
        case NetworkRequest.INJECT_MESSAGE:
            Message message = (Message)request.getArgument();
            // Goes to the receiver named in the message; Kernel.deliver drops it when no local
            // agent has that address.
            kernel.deliver(message.f(), message);
            break;
        default:
            // Fails only with assertions enabled; otherwise an unknown code is ignored.
            assert false : "Unknown network request " + request.getRequest();
        }
    }

    /** Sends this kernel's distributed groups to a distant site agent. */
    private void connect(AgentAddress site, boolean answer)
    {
        Kernel kernel = getKernel();
        synchronized(kernel)
        {
            // A second connection from the same kernel replaces its entry.
            sites.put(site.b(), site);
            a(site, new ConnectionMessage(kernel.getOrganization().distributedPart(kernel.h()), answer));
        }
    }

    private void handleConnection(ConnectionMessage message)
    {
        Kernel kernel = getKernel();
        synchronized(kernel)
        {
            // Read before merging and answering, because connect puts the sender into sites.
            boolean known = sites.containsKey(message.e().b());
            merge(message.getOrganization());
            // An opening message is always answered and an answer only when its sender was
            // unknown. Say A asks B: A stores B and sends with answer false; B merges and answers
            // with true, storing A; A already knows B, so it stops.
            if(!message.isAnswer() || !known)
                connect(message.e(), true);
        }
    }

    /** Adds the members of a distant kernel's distributed groups. */
    private void merge(Organization distant)
    {
        Kernel kernel = getKernel();
        Organization local = kernel.getOrganization();
        for(Iterator c = distant.getCommunities().entrySet().iterator(); c.hasNext();)
        {
            Map.Entry ce = (Map.Entry)c.next();
            String community = (String)ce.getKey();
            for(Iterator g = ((Map)ce.getValue()).values().iterator(); g.hasNext();)
            {
                Group group = (Group)g.next();
                // A distributed group unknown here is created with the distant description.
                if(local.getGroup(community, group.getName()) == null)
                    local.addGroup(community, group.getName(), group.getDescription(), true);
                for(Iterator r = group.getRoles().values().iterator(); r.hasNext();)
                {
                    Role role = (Role)r.next();
                    for(Iterator m = role.getMembers().iterator(); m.hasNext();)
                        kernel.addMember((AgentAddress)m.next(), community, group.getName(), role.getName(), false);
                }
            }
        }
    }

    private void handleSynchro(SynchroMessage message)
    {
        Kernel kernel = getKernel();
        synchronized(kernel)
        {
            Organization local = kernel.getOrganization();
            if(message.getOperation() == Kernel.ADD_MEMBER_ROLE)
            {
                if(local.getGroup(message.getCommunity(), message.getGroup()) == null)
                    local.addGroup(message.getCommunity(), message.getGroup(), message.getDescription(), true);
                // tell false stops the change from being sent on to other sites.
                kernel.addMember(message.getAgent(), message.getCommunity(), message.getGroup(), message.getRole(), false);
            }
            else if(message.getOperation() == Kernel.LEAVE_ROLE)
                kernel.leaveRole(message.getAgent(), message.getCommunity(), message.getGroup(), message.getRole(), false);
        }
    }

    /** Sends a change of a distributed group to every connected site agent. */
    void tellSites(SynchroMessage message)
    {
        // Walks a copy of the values; the first site gets the message itself and every other site
        // its own copy, and nothing is sent when no site is connected.
        List all = new ArrayList(sites.values());
        for(int i = 0; i < all.size(); i++)
            a((AgentAddress)all.get(i), i == 0 ? message : message.copy());
    }
}
