package talraren.communicator.message;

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
}
