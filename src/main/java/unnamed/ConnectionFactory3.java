/*
 * Builds TCP-backed peer connections for app 0. decode makes one with a TcpProtocol created
 * without a socket, and encode wraps an existing Socket passed as the second argument. Both
 * register the protocol under NetworkHost.PROTOCOL.
 */
package unnamed;

import java.net.Socket;

public class ConnectionFactory3 extends ChannelCoder
{
	public PeerConnection decode(int app) 
	{
		Connection2 connection; 
		assert app == 0;
		connection = new Connection2(super.context, app, copyState(), NetworkHost.PROTOCOL);
        TcpProtocol protocol = new TcpProtocol(connection);
		connection.addProtocol(NetworkHost.PROTOCOL, protocol);
		return connection;
	}
	
	public PeerConnection encode(int app, Object syntax)
	{
		Connection2 connection;
		assert app == 0;
		assert syntax instanceof Socket;
		
		connection = new Connection2(super.context, app, copyState(), NetworkHost.PROTOCOL);
		TcpProtocol protocol2 = new TcpProtocol(connection, (Socket)syntax);
		
		connection.addProtocol(NetworkHost.PROTOCOL, protocol2);
		return connection;		
	}
}
