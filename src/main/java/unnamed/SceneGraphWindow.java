/*
 * Sets up a communication supervisor on a port. An Octree built for the port gets this supervisor
 * as its receiver, a UDP server socket wraps it, and a ConnectionFactory2 coder over the socket,
 * using the given serializer, becomes the factory. A NodeCounter handles socket traffic and is
 * added as a receiver. close updates the socket's time before the base close.
 */
package unnamed;

/**
* Communication supervisor for a scene graph window, working on a given port.
*/
public class SceneGraphWindow extends CommunicationSupervisor
{
    protected UdpServerSocket socket;

    private NodeCounter nodeCounter;

    private Octree octree;

    private OptimizedClassList classList;

    private int port;
    
    private SerializingCoder serializer;


    public SceneGraphWindow(int port, OptimizedClassList classList, SerializingCoder serializer)
    {
        this.port = port;
        this.classList = classList;
        this.serializer = serializer;

        initialize();
    }


    private void initialize()
    {
        octree = new Octree(port, 20);
        octree.setReceiver(this);

        socket = new UdpServerSocket(octree);
        octree.register(socket);

        ChannelCoder coder = new ConnectionFactory2(socket);
        coder.setState(serializer);
        setFactory(coder);

        nodeCounter = new NodeCounter(octree);
        socket.setHandler(nodeCounter);
		addReceiver(nodeCounter);
    }


    public void close()
    {
      socket.updateTime();
    	super.close();
    }


    public int size()
    {
        return nodeCounter.getType();
    }
}
