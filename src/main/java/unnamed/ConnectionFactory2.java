package unnamed;

import network.CommunicationSupervisorException;

/**
 * This class builds server side connections linked to a client link.
 */
public class ConnectionFactory2 extends ChannelCoder {

   /**
    * The socket that handles the subports allocation.
    */
   private UdpServerSocket bridge;

   // construction

   /**
    * Builds a decoder.
    *
    * @param socket the socket providing the client links.
    */
   public ConnectionFactory2( UdpServerSocket socket ) {
      this.bridge = socket;
   }

   // transformation

   /**
    * Creates a new channel/client link.
    */
   public PeerConnection decode( int socketId ) throws CommunicationSupervisorException {
      assert socketId == 1;

      Connection2 connection = new Connection2( this.context , socketId , this.copyState() , NetworkHandler.orderedName );

      Connection client = this.bridge.createSocket();
      if ( client == null ) {
         throw new CommunicationSupervisorException( "Unable to connect: no more subport available." );
      }
      connection.addProtocol( NetworkHandler.orderedName , new ServerLink( connection , client ) );
      return connection;
   }

   /**
    * Creates a new channel/client link.
    */
   public PeerConnection encode( int socketId , Object client ) {
      assert client instanceof Connection;

      Connection2 connection = new Connection2( this.context , socketId , this.copyState() , NetworkHandler.orderedName );
      connection.addProtocol( NetworkHandler.orderedName , new ServerLink( connection , (Connection) client ) );
      return connection;
   }


   public static Class loadClass( String className ) {
      try {
         return Class.forName( className );
      }
      catch ( ClassNotFoundException cnfExc ) {
         throw new NoClassDefFoundError( cnfExc.getMessage() );
      }
   }
}
