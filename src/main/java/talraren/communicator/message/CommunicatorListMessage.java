package talraren.communicator.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import talraren.kernel.KernelAddress;

import unnamed.AbstractValue;

/**
 * Sent by a standalone communicator: the communicators it is connected to,
 * each as the network place to connect to and its kernel's address.
 */
public class CommunicatorListMessage implements Serializable
{
    private AbstractValue[] communicators;
    private KernelAddress[] addresses;

    public CommunicatorListMessage(AbstractValue[] communicators, KernelAddress[] addresses)
    {
        this.communicators = communicators;
        this.addresses = addresses;
    }

    /** The kernel addresses. */
    public KernelAddress[] a()
    {
        return addresses;
    }

    /** The communicators' network places. */
    public AbstractValue[] b()
    {
        return communicators;
    }

    private CommunicatorListMessage()
    {
    }

    /** Written for the class-list coder (GameMessages). */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(addresses.length);
        for (int i = 0; i < addresses.length; i++)
        {
            out.writeObject(communicators[i]);
            out.writeObject(addresses[i]);
        }
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
        int n = in.readInt();
        communicators = new AbstractValue[n];
        addresses = new KernelAddress[n];
        for (int i = 0; i < n; i++)
        {
            communicators[i] = (AbstractValue) in.readObject();
            addresses[i] = (KernelAddress) in.readObject();
        }
    }
}
