package unnamed;

/**
 * The UDP receiver of a supervisor: every new connection on the socket
 * sends one byte, its communication type, and is then handed on.
 */
public class NodeCounter extends UdpReceiver
{
    public NodeCounter(Octree octree)
    {
        super(octree);
    }

    public void onMessage(int type, Connection connection)
    {
        sendPacket(connection.getPeerAddress(), type, connection);
    }

    public void reset()
    {
    }
}
