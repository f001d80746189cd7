package talraren.communicator.message;

import java.io.Serializable;

import talraren.kernel.AgentAddress;

/**
 * Sent by a communicator to a communicator it has just been connected to:
 * the address of its kernel's site agent.
 */
public class IdentificationMessage implements Serializable
{
    private AgentAddress site;

    public IdentificationMessage(AgentAddress site)
    {
        this.site = site;
    }

    /** The site agent of the sender's kernel. */
    public AgentAddress a()
    {
        return site;
    }

    private IdentificationMessage()
    {
    }

    /** Written for the class-list coder (GameMessages). */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeObject(site);
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        site = (AgentAddress)in.readObject();
    }
}
