/*
 * Builds Connection2 peer connections, each with an ordered protocol (ServerLink) and an
 * unreliable one (NetworkListener) sharing a single Connection. decode takes a new Connection from
 * the server socket given to the constructor, while encode uses one the caller passes in. Both
 * assert that the command is 0 and register the ordered protocol under the same name passed to the
 * Connection2 constructor.
 */
package unnamed;

import network.CommunicationSupervisorException;

  public class ConnectionFactory  extends ChannelCoder  
     {
	
	public ConnectionFactory(UdpServerSocket socket)
	{
	    server = socket;
	  }
      

	/**
	 * Creates a connection on a new subport of the server socket.
	 */
	public PeerConnection decode(int cmd) throws CommunicationSupervisorException
        {
	
	assert cmd == 0;
	

		  Connection2 app = new Connection2(context,cmd, copyState(),NetworkHandler.orderedName);

		Connection c = server.createSocket();
		// A null socket means the server had no subport left, so this fails with a checked
		// exception instead of building a connection with no transport.
		if(c==null)
			throw new CommunicationSupervisorException("Unable to connect: no more subport available.");

		app.addProtocol(NetworkHandler.orderedName, new ServerLink(app, c));
        app.addProtocol(NetworkHandler.unreliableName, new NetworkListener(app, c));
         

		return app;
	    }

	/**
	 * Creates a connection over the given connection.
	 */
	public PeerConnection encode(int cmd, Object arg)
    {
	assert cmd == 0 && arg instanceof Connection;


	Connection2 app = new Connection2(context,cmd, copyState(),NetworkHandler.orderedName);

	// If assertions are off and arg is not a Connection, this cast throws ClassCastException.
	Connection c = (Connection) arg;

	app.addProtocol(NetworkHandler.orderedName, new ServerLink(app, c));
    app.addProtocol(NetworkHandler.unreliableName, new NetworkListener(app, c));
    

	return app;
    }
    

                 private UdpServerSocket server;
    
}/* end of class ConnectionFactory */
