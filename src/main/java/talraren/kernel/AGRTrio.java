package talraren.kernel;

import java.io.Serializable;

/**
 * An agent with the community, group and role it took or left: the
 * argument of the kernel's role notices.
 */
public class AGRTrio implements Serializable
{
    private AgentAddress agent;
    private String community;
    private String group;
    private String role;

    AGRTrio(AgentAddress agent, String community, String group, String role)
    {
        this.agent = agent;
        this.community = community;
        this.group = group;
        this.role = role;
    }

    /** The role. */
    public String a()
    {
        return role;
    }

    /** The group. */
    public String b()
    {
        return group;
    }

    /** The agent. */
    public AgentAddress c()
    {
        return agent;
    }

    /** The community. */
    public String d()
    {
        return community;
    }
}
