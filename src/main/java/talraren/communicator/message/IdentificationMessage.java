package talraren.communicator.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeObject(site);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        site = (AgentAddress)in.readObject();
    }
}
