package unnamed;

/**
 * Base of the two UDP protocols of a Connection: packets go out through
 * the connection's socket, data comes up to the connection's handler. The
 * first byte of a packet holds the protocol (high nibble) and the packet
 * type (low nibble).
 */
public abstract class BaseDecoder
{
    private Connection connection;

    private boolean pending;

    public BaseDecoder(Connection connection)
    {
        this.connection = connection;
    }

    protected void sendBytes(byte[] packet)
    {
        connection.deliverData(packet);
    }

    /** Hands received data up to the connection. */
    protected void writeBytes(byte[] data)
    {
        connection.receive(data);
    }

    protected int readNibble(byte[] packet)
    {
        return packet[0] & 0xF;
    }

    protected byte combineNibbles(int protocol, int type)
    {
        return (byte) ((protocol << 4) | (type & 0xF));
    }

    /** The state of the connection (Connection.STATE_*). */
    protected int readInt()
    {
        return connection.getState();
    }

    /** The peer does not answer any more. */
    protected void reset()
    {
        connection.onTimeout();
    }

    /** The peer closes the connection. */
    protected void writeString(String reason)
    {
        connection.closeWithReason(reason);
    }

    /** The connect request was acknowledged. */
    protected void open()
    {
        connection.finishConnect();
    }

    /** A connect request arrived. */
    protected void flush()
    {
        connection.onOpened();
    }

    /** The connect answer arrived. */
    protected void close()
    {
        connection.finishAccept();
    }

    /** Marks this protocol as having data waiting (slow acknowledgements). */
    protected void setFlag(boolean flag)
    {
        pending = flag;
        connection.updatePendingStatus();
    }

    public boolean hasPending()
    {
        return pending;
    }
}
