/*
 * Client side of a client-server link, with a NetworkClient as the supervisor. The server's kernel
 * address is learned from the first IdentificationMessage it sends. From then on, messages for
 * that address go through sendToServer, while all other traffic uses the regular supervisor path.
 * Incoming UserMessage wrappers are unwrapped so that the base class sees the plain payload.
 */
package talraren.communicator.application;

import talraren.communicator.Communicator;
import talraren.communicator.ProtocolChooser;
import talraren.communicator.gui.CommunicatorPanel;
import talraren.communicator.gui.UDPCommunicatorPanel;
import talraren.communicator.message.IdentificationMessage;
import talraren.kernel.KernelAddress;

import network.InetCommunicationAddress;
import network.completenetwork.message.UserMessage;

import unnamed.DataMessage;
import unnamed.NetworkClient;
import unnamed.NetworkHandler;
import unnamed.Lifecycle3;
import unnamed.SortedEntry;

public class CompleteNetworkClientCommunicator extends Communicator
{

    protected NetworkClient clientSupervisor;
    private String name;
    private InetCommunicationAddress localAddress;
    /**
     * Null until an IdentificationMessage arrives; until then no address equals it, so every send
     * takes the supervisor path.
     */
    private KernelAddress distantAddress;

    public CompleteNetworkClientCommunicator(boolean isMaster, int localPort, String theName, InetCommunicationAddress localAddr, Object broadcastGroup, InetCommunicationAddress localServer, long timeout, String password)
    {
        name = theName;
        localAddress = localAddr;
        clientSupervisor = new NetworkClient(isMaster, localPort, localAddress, broadcastGroup, localServer, name, timeout, password);
    }

    public NetworkClient getClientSupervisor()
    {
        return clientSupervisor;
    }

    /**
     * Called by k(); all three values must be set here, since k() asserts them right afterwards.
     */
    public void setupCommunication()
    {
        setCommunicationSupervisor(clientSupervisor);
        setProtocolChooser(createProtocolChooser());
        setConnectionProtocol(NetworkHandler.orderedName);
    }

    public void setListener(Lifecycle3 listener)
    {
        assert clientSupervisor != null;
        clientSupervisor.setListener(listener);
    }

    protected void sendMessage(KernelAddress address, String protocol, Object o)
    {
        if(address.equals(distantAddress))
            clientSupervisor.sendToServer(protocol, o);
        else
            super.sendMessage(address, protocol, o);
    }

    protected ProtocolChooser createProtocolChooser()
    {
        return new UDPProtocolChooser();
    }

    protected CommunicatorPanel createPanel()
    {
        return new UDPCommunicatorPanel(this);
    }

    protected void handleIncoming(DataMessage g)
    {
        if ( g.getValue() instanceof UserMessage)
        {
            UserMessage message = ( UserMessage)g.getValue();
            // An identification stands in for a connection event: the sender's address becomes
            // distantAddress, and a SortedEntry with a no-op hook supplier goes through
            // handleNewConnection, which also greets the server.
            if ( message.getPayload() instanceof IdentificationMessage)
            {
                distantAddress = ((IdentificationMessage)message.getPayload()).a().b();
                handleNewConnection(new SortedEntry(g.getOrigin(), distantAddress, new DummyCommunicationHookSupplier()));
            }
            // The unwrapped payload, in a new DataMessage with distantAddress, goes to the base
            // class, so an identification also reaches the address comparison and a kernel Message
            // is forwarded.
            super.handleIncoming(new DataMessage(g.getOrigin(), distantAddress, message.getPayload()));
        }
        else
            super.handleIncoming(g);
    }

}
