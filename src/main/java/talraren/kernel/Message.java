package talraren.kernel;

import java.io.Serializable;
import java.util.Date;

/**
 * A message between agents, dated when it is made. The kernel stamps the
 * sender and the receiver when the message is sent.
 */
public class Message implements Serializable, Cloneable
{
    private AgentAddress sender;
    private AgentAddress receiver;
    private Date startDate = new Date();

    public Message()
    {
    }

    /** The sender of the message. */
    public AgentAddress e()
    {
        return sender;
    }

    /** When the message was made, on its sender's clock. */
    public Date getStartDate()
    {
        return startDate;
    }

    /** The receiver of the message. */
    public AgentAddress f()
    {
        return receiver;
    }

    final void setSender(AgentAddress address)
    {
        sender = address;
    }

    final void setReceiver(AgentAddress address)
    {
        receiver = address;
    }

    /** A copy of the message for one more receiver. */
    Message copy()
    {
        try {
            return (Message)super.clone();
        } catch(CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /** Written for the class-list coder (GameMessages); subclasses write these first (writeSuperFields). */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeObject(sender);
        out.writeObject(receiver);
        out.writeLong(startDate.getTime());
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        sender = (AgentAddress)in.readObject();
        receiver = (AgentAddress)in.readObject();
        startDate = new Date(in.readLong());
    }
}
