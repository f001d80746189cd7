/*
 * Builds a full mesh among peers. When a peer connects, every already-known peer is told about it
 * and the newcomer receives the list of all known peers. On receiving such a list, the
 * communicator connects to each peer it does not know yet.
 */
package talraren.communicator;

import java.util.Iterator;
import java.util.Map;

import talraren.communicator.message.CommunicatorListMessage;
import talraren.kernel.KernelAddress;

import unnamed.AbstractValue;
import unnamed.DataMessage;
import unnamed.SortedEntry;

public abstract class StandaloneCommunicator extends Communicator
{
    protected void handleNewConnection(SortedEntry z)
    {
        KernelAddress address = (KernelAddress)z.getKey();
    ////////////////////////////////////////////////////
        synchronized(distantCommunicators)
        {
            AbstractValue groups[] = new AbstractValue[distantCommunicators.size()];
            KernelAddress addresses[] = new KernelAddress[groups.length];
            int i = 0;
            for(Iterator j = distantCommunicators.entrySet().iterator(); j.hasNext();)
            {
                Map.Entry entry = (Map.Entry)j.next();
                groups[i] = ((DistantCommunicator)entry.getValue()).getCommunicator();
                addresses[i] = (KernelAddress)entry.getKey();
                // Each known peer receives a one-element list naming the newcomer.
                sendMessage(addresses[i], connectionProtocol, new CommunicatorListMessage(new AbstractValue[] {
                    z.getGroup()
                }, new KernelAddress[] {
                    address
                }));
                i++;
            }

            sendMessage(address, connectionProtocol, new CommunicatorListMessage(groups, addresses));
        }
        // The newcomer enters the map only here, after the loop, so it is neither told about
        // itself nor listed back to itself. With A and B known and C joining, A and B each get
        // [C], C gets [A, B], and then C is stored.
        super.handleNewConnection(z);
        return;
    }

    protected void handleIncoming(DataMessage g)
    {
        if ( g.getValue() instanceof CommunicatorListMessage)
            handleCommunicatorList(( CommunicatorListMessage) g.getValue());
        else
            super.handleIncoming(g);
    }

    /**
     * Entries of b() and a() are read at the same index, and a group is connected to only when the
     * address at that index is not yet a key in distantCommunicators.
     */
    protected void handleCommunicatorList(CommunicatorListMessage message)
    {
        AbstractValue groups[] = message.b();
        for(int i = 0; i < groups.length; i++)
            if(!distantCommunicators.containsKey(message.a()[i]))
                connectTo(groups[i]);
    }
}
