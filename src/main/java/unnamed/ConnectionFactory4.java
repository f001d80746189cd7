/*
 * Builds Connection2 peers that carry an ordered protocol on a ServerLink and, in mode 2, also an
 * unreliable NetworkListener on the same Connection. decode opens a new socket from the UDP
 * transport, while encode wraps a Connection supplied by the caller. Both methods accept only mode
 * 1 or 2.
 */
package unnamed;

import network.CommunicationSupervisorException;

// Data network connection factory.
public class ConnectionFactory4 extends ChannelCoder {
     
    public PeerConnection decode(int mode) throws CommunicationSupervisorException  {
        assert mode == 1 || mode == 2;
        Connection2 peer = new Connection2(context, mode, copyState(), NetworkHandler.orderedName);
			
        // When createSocket returns null, the exception is thrown and no peer is returned.
        Connection conn = transport.createSocket();
        if(conn != null) {
            peer.addProtocol(NetworkHandler.orderedName, new ServerLink(peer, conn));
            if(mode == 2) {
                peer.addProtocol(NetworkHandler.unreliableName, new NetworkListener(peer, conn));
            }
        }
        else {
            throw new CommunicationSupervisorException("Unable to connect: no more subport available.");
        }
        return peer;
    }

    public PeerConnection encode(int mode, Object data) {
        assert mode == 1 || mode == 2;
        // data is cast to Connection, and in mode 2 both protocols share that one object.
        assert data instanceof Connection;
        // Create a peer that is a connection
        Connection2 peer = new Connection2(context, mode, copyState(), NetworkHandler.orderedName);
	peer.addProtocol(NetworkHandler.orderedName, new ServerLink(peer, (Connection)data));
				
        if(mode == 2) {
            peer.addProtocol(NetworkHandler.unreliableName, new NetworkListener(peer, (Connection)data));
        }
        return peer;
    }

    public ConnectionFactory4(UdpServerSocket transport) {
        this.transport = transport;
    }

	
    // The underlying network transport port.
    private UdpServerSocket transport;	
}
