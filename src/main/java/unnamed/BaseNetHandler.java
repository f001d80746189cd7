package unnamed;

import network.CommunicationSupervisorException;

/**
 * A receiver of incoming connections (UDP or TCP) added to a communication
 * supervisor: each accepted link is turned by the supervisor's channel coder
 * into a peer connection that then identifies itself.
 */
public abstract class BaseNetHandler
{
    private ChannelCoder connection;

    private CommunicationSupervisor session;

    /** Starts receiving. */
    public abstract void handle() throws CommunicationSupervisorException;

    /** Stops receiving. */
    public abstract void reset();

    /** The port this receiver listens on. */
    public abstract int getType();

    public void setConnection(ChannelCoder coder)
    {
        connection = coder;
    }

    public void setSession(CommunicationSupervisor supervisor)
    {
        session = supervisor;
    }

    /**
     * Hands an accepted link of the given communication type, coming from
     * the given address, to the supervisor.
     */
    protected void sendPacket(AbstractValue address, int type, Object link)
    {
        PeerConnection peer = connection.encode(type, link);
        peer.disconnect(address);
    }

    /** Reports a receiving failure: the supervisor closes. */
    protected void sendMessage(String reason)
    {
        session.closeWithReason(reason);
    }
}
