package talraren.communicator.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import talraren.kernel.KernelAddress;

import unnamed.AbstractValue;

/**
 * Sent by a standalone communicator to the communicators it is connected
 * to: the communication addresses of other kernels and those kernels'
 * addresses, so that each connects to the ones it does not know yet.
 */
public class CommunicatorListMessage implements Serializable
{
    private AbstractValue[] communicators;

    private KernelAddress[] kernels;

    public CommunicatorListMessage(AbstractValue[] communicators, KernelAddress[] kernels)
    {
        this.communicators = communicators;
        this.kernels = kernels;
    }

    private CommunicatorListMessage()
    {
    }

    /** The kernels, in the order of b(). */
    public KernelAddress[] a()
    {
        return kernels;
    }

    /** The communication addresses of the kernels. */
    public AbstractValue[] b()
    {
        return communicators;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(kernels.length);
        for (int i = 0; i < kernels.length; i++)
        {
            out.writeObject(communicators[i]);
            out.writeObject(kernels[i]);
        }
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
        int n = in.readInt();
        communicators = new AbstractValue[n];
        kernels = new KernelAddress[n];
        for (int i = 0; i < n; i++)
        {
            communicators[i] = (AbstractValue) in.readObject();
            kernels[i] = (KernelAddress) in.readObject();
        }
    }
}
