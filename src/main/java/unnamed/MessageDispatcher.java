/*
 * Abstract server-side message handler. Subclasses implement the callbacks for commands, ticks,
 * accepting channels, starting, stopping and dropped peers. enqueue stores each incoming message's
 * identifier and payload as a KeyValue in a FIFO list, and poll takes them from the head. Sending,
 * kicking and latency queries all go through the NetworkServer given to setRouter, which must be
 * set before those calls.
 */
package unnamed;

import java.util.LinkedList;

import network.CommunicationSupervisorException;
import network.completenetwork.message.UserMessage;

public abstract class MessageDispatcher
{
    public abstract void onCommand (Handler command, long time);

    public abstract void onTick (long tick);

    public abstract boolean onAccept (AbstractValue channel, Comparable peerId, Object input);

    public abstract void onStart ();

    public abstract void onStop ();

    public abstract void onPeerDrop (Comparable identifier);

    public boolean isQueueEmpty ()
    {
        return m_queue.isEmpty ();
    }

    /**
     * Returns null rather than throwing when the queue is empty. Otherwise it removes and returns
     * the oldest pair.
     */
    public KeyValue poll ()
    {
        if (isQueueEmpty ())
        {
            return null;
        }

        KeyValue result = (KeyValue) m_queue.remove (0);

        return result;
    }

    public void sendMessage (Comparable identifier, UserMessage message) throws CommunicationSupervisorException
    {
        m_router.sendToClient (identifier, message);
    }

    public void disconnectPeer (Comparable identifier)
    {
        m_router.kickClient (identifier);
    }

    /**
     * The latency figure is whatever the router's getLoad reports for that identifier.
     */
    public float getLatency (Comparable identifier)
    {
        return m_router.getLoad (identifier);
    }

    public void enqueue (Comparable identifier, UserMessage message)
    {
        // Only the payload is kept, not the UserMessage itself.
        m_queue.add (new KeyValue (identifier, message.getPayload ()));
    }

    public void setRouter (NetworkServer value)
    {
        m_router = value;
    }

    private NetworkServer m_router;

    private LinkedList m_queue = new LinkedList ();
}
