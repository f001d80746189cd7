package unnamed;

import network.CommunicationSupervisorException;

/**
 * Builds the peer connections of a supervisor, each with its own copy of
 * the message coder: decode() for a connection this side opens, encode()
 * over a link accepted by a receiver.
 */
public abstract class ChannelCoder
{
    protected CommunicationSupervisor context;

    private Codec state;

    public void setContext(CommunicationSupervisor supervisor)
    {
        context = supervisor;
    }

    public void setState(Codec coder)
    {
        state = coder;
    }

    /** A fresh copy of the prototype coder. */
    protected Codec copyState()
    {
        try
        {
            Codec copy = (Codec) state.clone();
            copy.reset();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException("Unable to copy coder " + state, e);
        }
    }

    public abstract PeerConnection decode(int type) throws CommunicationSupervisorException;

    public abstract PeerConnection encode(int type, Object link);

    /** Releases the builder when its supervisor closes. */
    public void init()
    {
        context = null;
        state = null;
    }
}
