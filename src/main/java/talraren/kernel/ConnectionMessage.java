package talraren.kernel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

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

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        ((CustomObjectOutput)out).writeSuperFields(this);
        out.writeObject(organization);
        out.writeBoolean(answer);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        ((TypedObjectInputStream)in).readSuperFields(this);
        organization = (Organization)in.readObject();
        answer = in.readBoolean();
    }
}
