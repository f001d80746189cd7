/*
 * Holds, for one connected peer, the value it was reached through, its kernel address and the hook
 * supplier from the connection event; Communicator creates one per new connection and stores it in
 * distantCommunicators.
 */
package talraren.communicator;

import talraren.kernel.KernelAddress;

import unnamed.AbstractValue;
import unnamed.NodeListener;

public class DistantCommunicator
{
    private KernelAddress address;
    private NodeListener hookSupplier;
    private AbstractValue communicator;

    public DistantCommunicator(AbstractValue commnicator, KernelAddress address, NodeListener hookSupplier)
    {
        this.communicator = commnicator;
        this.address = address;
        this.hookSupplier = hookSupplier;
    }

    public AbstractValue getCommunicator()
    {
        return communicator;
    }

    public KernelAddress getAddress()
    {
        return address;
    }

    public NodeListener getHookSupplier()
    {
        return hookSupplier;
    }

}
