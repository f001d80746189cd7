package unnamed;

import network.InetCommunicationAddress;

/**
 * Communication supervisor of a complete-network client: one UDP socket
 * (the first free port from the given one) shared by the connection to the
 * server and the connections to the other clients, direct or relayed by a
 * passwall server.
 */
public class ConnectionManager extends CommunicationSupervisor
{
    public static final int PORT_RANGE = 20;

    private Octree transport;

    private PasswallClient passwall;

    private UdpServerSocket dispatcher;

    private NodeCounter receiver;

    public ConnectionManager(int port, InetCommunicationAddress passwallServer)
    {
        transport = new Octree(port, PORT_RANGE);
        transport.setReceiver(this);

        passwall = new PasswallClient(transport, passwallServer);
        transport.register(passwall);

        dispatcher = new UdpServerSocket(passwall);
        passwall.register(dispatcher);

        ChannelCoder factory = new ConnectionFactory4(dispatcher);
        factory.setState(new SerializingCoder());
        setFactory(factory);

        receiver = new NodeCounter(transport);
        dispatcher.setHandler(receiver);
        addReceiver(receiver);
    }

    /** The key the passwall server knows this client by. */
    public void setEncodedAddress(byte[] key)
    {
        passwall.setKey(key);
    }

    public void close()
    {
        dispatcher.updateTime();
        super.close();
    }

    public int size()
    {
        return receiver.getType();
    }
}
