/*
 * Carries one change to a role of a group: an operation code, the community, group and role names,
 * the address of the agent concerned and a description. The package-private constructor and
 * getters limit creation and reading to classes of this package. Serialization is custom, so
 * writeObject and readObject must list the values in exactly the same order.
 */
package talraren.kernel;

/**
 * Sent by a site agent to the site agents of the connected kernels when an
 * agent of its kernel takes or leaves a role of a distributed group.
 */
public class SynchroMessage extends Message
{
    private int operation;
    private String community;
    private String group;
    private String role;
    private AgentAddress agent;
    private String description;

    SynchroMessage(int operation, String community, String group, String role, AgentAddress agent, String description)
    {
        this.operation = operation;
        this.community = community;
        this.group = group;
        this.role = role;
        this.agent = agent;
        this.description = description;
    }

    int getOperation()
    {
        return operation;
    }

    String getCommunity()
    {
        return community;
    }

    String getGroup()
    {
        return group;
    }

    String getRole()
    {
        return role;
    }

    AgentAddress getAgent()
    {
        return agent;
    }

    String getDescription()
    {
        return description;
    }

    /**
     * Leaves every field at its default; instances made this way get their values only from
     * readObject.
     */
    private SynchroMessage()
    {
    }

    /** Written for the class-list coder (GameMessages). */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        // The two leading objects are read back as the sender and the receiver, so they must stay
        // first and in this order.
        out.writeObject(e());
        out.writeObject(f());
        out.writeInt(operation);
        out.writeObject(community);
        out.writeObject(group);
        out.writeObject(role);
        out.writeObject(agent);
        out.writeObject(description);
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        // Each read must match the type and position of the matching write; any change to
        // writeObject needs the same change here.
        setSender((AgentAddress)in.readObject());
        setReceiver((AgentAddress)in.readObject());
        operation = in.readInt();
        community = (String)in.readObject();
        group = (String)in.readObject();
        role = (String)in.readObject();
        agent = (AgentAddress)in.readObject();
        description = (String)in.readObject();
    }
}
