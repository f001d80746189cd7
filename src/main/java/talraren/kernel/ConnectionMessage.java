package talraren.kernel;

/**
 * Sent by a site agent to the site agent of a kernel it connects to: the
 * distributed groups of its kernel with their local members.
 */
public class ConnectionMessage extends Message
{
    private Organization organization;
    private boolean answer;

    ConnectionMessage(Organization organization, boolean answer)
    {
        this.organization = organization;
        this.answer = answer;
    }

    Organization getOrganization()
    {
        return organization;
    }

    /** True for the answer to a ConnectionMessage. */
    boolean isAnswer()
    {
        return answer;
    }

    private ConnectionMessage()
    {
    }

    /** Written for the class-list coder (GameMessages). */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeObject(e());
        out.writeObject(f());
        out.writeObject(organization);
        out.writeBoolean(answer);
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        setSender((AgentAddress)in.readObject());
        setReceiver((AgentAddress)in.readObject());
        organization = (Organization)in.readObject();
        answer = in.readBoolean();
    }
}
