/*
 * Stands in for a network supervisor on the server side. Nothing is opened; instead the user
 * server pushes connection, drop and data events into a queue, which Communicator drains through
 * isOpen and getSnapshot. Peers are tracked in a map from peer key to the value they were
 * registered with, and outgoing puts are handed back to the user server as user messages. open,
 * close, clear, send, reset and setListener do nothing.
 */
package talraren.communicator.application;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import network.CommunicationSupervisorException;

import unnamed.AbstractValue;
import unnamed.DataMessage;
import unnamed.KeyedEntry;
import unnamed.NodeRegistry;
import unnamed.ObjectKind;
import unnamed.Receiver;
import unnamed.SortedEntry;

public class VirtualServerCommunicationSupplier implements NodeRegistry
{


    public VirtualServerCommunicationSupplier(TalraRenUserServer server)
    {
        pendingEvents = Collections.synchronizedList(new LinkedList());
        communicatorsByAddress = Collections.synchronizedMap(new HashMap());
        userServer = server;
    }

    /**
     * Stores the given value as the local address that getId returns; Communicator.k() passes
     * h().b() here.
     */
    public void remove(Comparable comparable)
    {
        localAddress = comparable;
    }

    /**
     * The protocol name is ignored; every message becomes a user message for the peer.
     */
    public void put(Comparable comparable, String s, Object obj)
        throws CommunicationSupervisorException
    {
        userServer.sendUserMessage(comparable, obj);
    }

    public void setListener(Receiver receiver)
    {
    }

    /**
     * Latency comes from the user server's getLatency for that peer.
     */
    public float getWeight(Comparable comparable)
    {
        return userServer.getLatency(comparable);
    }

    /**
     * Reports open only while events are pending, which ends Communicator's drain loop once the
     * queue is empty.
     */
    public boolean isOpen()
    {
        return !pendingEvents.isEmpty();
    }

    /**
     * Hands out events oldest first, and returns null when the queue is empty.
     */
    public ObjectKind getSnapshot()
    {
        if(pendingEvents.isEmpty())
            return null;
        else
            return (ObjectKind)pendingEvents.remove(0);
    }

    public Comparable getId()
    {
        return localAddress;
    }

    public void open()
        throws CommunicationSupervisorException
    {
    }

    public void close()
    {
    }

    public void clear()
    {
    }

    public void send(AbstractValue askedGroup)
        throws CommunicationSupervisorException
    {
    }

    public void reset(Comparable comparable)
    {
    }

    /**
     * Returns -1 because no port exists here; Communicator.getPort passes that value on.
     */
    public int size()
    {
        return -1;
    }

    /**
     * A second registration of the same peer replaces the stored value and queues one more
     * SortedEntry.
     */
    public void registerCommunicator(AbstractValue communicator, Comparable peer)
    {
        communicatorsByAddress.put(peer, communicator);
        enqueueEvent(new SortedEntry(communicator, peer, new DummyCommunicationHookSupplier()));
    }

    /**
     * Unknown peers are ignored. For a known peer the KeyedEntry is queued before the mapping is
     * removed, so repeated calls report the drop only once.
     */
    public void unregisterCommunicator(Comparable peer)
    {
        AbstractValue communicator = findCommunicator(peer);
        if(communicator == null)
        {
            return;
        } else
        {
            enqueueEvent(new KeyedEntry(communicator, peer, null, null));
            communicatorsByAddress.remove(peer);
            return;
        }
    }

    /**
     * Messages from peers that are not registered, or that were already unregistered, are dropped
     * without notice.
     */
    public void deliverMessage(Comparable peer, Object message)
    {
        AbstractValue communicator = findCommunicator(peer);
        if(communicator == null)
        {
            return;
        } else
        {
            enqueueEvent(new DataMessage(communicator, peer, message));
            return;
        }
    }

    private void enqueueEvent(ObjectKind event)
    {
        pendingEvents.add(event);
    }

    private AbstractValue findCommunicator(Comparable peer)
    {
        return (AbstractValue)communicatorsByAddress.get(peer);
    }

    /**
     * Events wait here, oldest first, until processMessages takes them.
     */
    private List pendingEvents;
    private TalraRenUserServer userServer;
    private Comparable localAddress;
    private Map communicatorsByAddress;
}
