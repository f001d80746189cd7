package talraren.kernel;

import java.awt.event.WindowEvent;
import java.util.LinkedList;

/**
 * An agent of a kernel. Once launched it has an address, takes roles in
 * groups of communities, and sends messages to agents or to the holders of
 * a role; the messages it receives wait in its message box. Community-less
 * forms work in the community "public".
 */
public class AbstractAgent
{
    private Kernel kernel;
    private AgentAddress address;
    private String name;
    private Object guiObject;
    private final LinkedList messageBox = new LinkedList();

    public AbstractAgent()
    {
    }

    final void attach(Kernel kernel, AgentAddress address, String name)
    {
        this.kernel = kernel;
        this.address = address;
        this.name = name;
    }

    final void detach()
    {
        kernel = null;
        address = null;
    }

    final Kernel getKernel()
    {
        return kernel;
    }

    final void receive(Message message)
    {
        synchronized(messageBox)
        {
            messageBox.addLast(message);
        }
    }

    /** Called by the kernel when the agent is launched. */
    public void k()
    {
    }

    /** Called by the kernel when the agent is killed. */
    public void c()
    {
    }

    /** Builds the graphical interface of the agent (before k()). */
    public void C()
    {
    }

    /** The address of the agent, null while it is not launched. */
    public AgentAddress h()
    {
        return address;
    }

    /** The name the agent was launched under. */
    public String r()
    {
        return name;
    }

    /** The graphical interface of the agent. */
    public Object i()
    {
        return guiObject;
    }

    /** Sets the graphical interface of the agent. */
    public void a(Object gui)
    {
        guiObject = gui;
    }

    /** The window of the agent is closing: the agent is killed. */
    public void a(WindowEvent event)
    {
        if(kernel != null)
            kernel.a(this);
    }

    /** True if no message waits in the message box. */
    public boolean e()
    {
        synchronized(messageBox)
        {
            return messageBox.isEmpty();
        }
    }

    /** The oldest waiting message, removed from the box; null if none. */
    public Message q()
    {
        synchronized(messageBox)
        {
            return messageBox.isEmpty() ? null : (Message)messageBox.removeFirst();
        }
    }

    /** Launches another agent on this agent's kernel. */
    public void a(AbstractAgent agent, String agentName, boolean gui)
    {
        kernel.a(agent, agentName, this, gui);
    }

    /** Kills an agent of this agent's kernel. */
    public void a(AbstractAgent agent)
    {
        kernel.a(agent);
    }

    /** True if the group exists in the community "public". */
    public boolean c(String group)
    {
        return d(Kernel.DEFAULT_COMMUNITY, group);
    }

    /** True if the group exists in the community. */
    public boolean d(String community, String group)
    {
        return kernel.isGroup(community, group);
    }

    /** Creates a group in "public"; see a(boolean, String, String, String, Object). */
    public int a(boolean distributed, String group, String description, Object identifier)
    {
        return a(distributed, Kernel.DEFAULT_COMMUNITY, group, description, identifier);
    }

    /**
     * Creates a group, distributed (shared with the connected kernels) or
     * not, the agent becoming its manager. Returns 1, or
     * Kernel.ALREADY_GROUP.
     */
    public int a(boolean distributed, String community, String group, String description, Object identifier)
    {
        return kernel.createGroup(this, distributed, community, group, description);
    }

    /** Takes a role of a group of "public"; see a(String, String, String, Object). */
    public int a(String group, String role, Object memberCard)
    {
        return a(Kernel.DEFAULT_COMMUNITY, group, role, memberCard);
    }

    /**
     * Takes a role of a group. Returns 1, Kernel.NOT_GROUP or
     * Kernel.ALREADY_ROLE.
     */
    public int a(String community, String group, String role, Object memberCard)
    {
        return kernel.requestRole(this, community, group, role);
    }

    /** Leaves a role of a group. Returns 1, or Kernel.NOT_ROLE. */
    public int c(String community, String group, String role)
    {
        return kernel.leaveRole(address, community, group, role, true);
    }

    /** Sends a message to an agent, on this kernel or another. */
    public void a(AgentAddress receiver, Message message)
    {
        kernel.sendMessage(address, receiver, message);
    }

    /** Sends a message to every holder of a role of a group of "public". */
    public void a(String group, String role, Message message)
    {
        a(Kernel.DEFAULT_COMMUNITY, group, role, message);
    }

    /**
     * Sends a message to every holder of a role, in the order they took it;
     * when nobody holds it the message is dropped.
     */
    public void a(String community, String group, String role, Message message)
    {
        kernel.sendToRole(address, community, group, role, message);
    }

    /** The holders of a role of a group of "public". */
    public AgentAddress[] b(String group, String role)
    {
        return b(Kernel.DEFAULT_COMMUNITY, group, role);
    }

    /** The holders of a role, an empty array if none. */
    public AgentAddress[] b(String community, String group, String role)
    {
        return kernel.getAgentsWithRole(community, group, role);
    }

    /** The first holder of a role of a group of "public", null if none. */
    public AgentAddress h(String group, String role)
    {
        AgentAddress[] holders = b(group, role);
        return holders.length == 0 ? null : holders[0];
    }

    public String toString()
    {
        return name != null ? name : super.toString();
    }
}
