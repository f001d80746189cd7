/*
 * Game module that creates a chat agent and a vote agent. It hands each agent to the kernel found
 * at /sys/servers/talraren in the service directory and publishes it under /sys/agents. Updates
 * run with priority 1 and an interval of 0.1. Each update passes a flag to both agents that is
 * false while the module is paused. cleanup undoes the kernel registration and deletes both nodes,
 * and releaseModule detaches the module.
 */
package unnamed;

import talraren.kernel.Kernel;

import elmeno.agent.ChatAgent;
import elmeno.agent.VoteClientAgent;

public class ServiceAgentModule extends GameModule
{
    public ServiceAgentModule (VfsManager screen)
    {
        super (screen);
    }

    public int getPriority ()
    {
        return 1;
    }

    public float getUpdateInterval ()
    {
        return 0.1f;
    }

    /**
     * Each agent is created and handed to the kernel before its directory node is made, and attach
     * is called only after both exist.
     */
    public void build ()
    {
        SafeFileSystem dir = getContext().getServices();

        Kernel kernel = (Kernel) dir.getNodeValue ("/sys/servers/talraren");

        m_chatAgent = new ChatAgent (getContext());

        kernel.a (m_chatAgent, null, this, false);

        dir.createNode ("/sys/agents/chat", m_chatAgent);

        m_voteAgent = new VoteClientAgent (getContext());

        kernel.a (m_voteAgent, null, this, false);

        dir.createNode ("/sys/agents/vote", m_voteAgent);

        attach();
    }

    /**
     * Both agents are processed on every update, paused or not. Only the flag changes, and update
     * assumes build has already created them.
     */
    public void update ()
    {
        m_chatAgent.processMessages (!m_paused);

        m_voteAgent.processMessages (!m_paused);
    }

    public void cleanup ()
    {
        SafeFileSystem dir = getContext().getServices();

        Kernel kernel = (Kernel) dir.getNodeValue ("/sys/servers/talraren");

        // Passes the same agents given to the kernel in build back to it, chat first, then vote.
        kernel.a (m_chatAgent);

        kernel.a (m_voteAgent);

        dir.deleteNode ("/sys/agents/chat", true, true);

        dir.deleteNode ("/sys/agents/vote", true, true);
    }

    public void releaseModule ()
    {
        detach ();
    }

    public void setPaused (boolean paused)
    {
        m_paused = paused;
    }

    private ChatAgent m_chatAgent;

    private VoteClientAgent m_voteAgent;

    private boolean m_paused;
}
