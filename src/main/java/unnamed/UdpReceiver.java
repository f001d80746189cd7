/*
 * Base receiver that checks the octree's init state and, for each accepted connection, reads a
 * single type byte before passing the connection to onMessage. handle logs the listening port or
 * throws with the init error. onResult attaches a one-shot handler that closes the connection on a
 * warning, info, close or any payload that is not exactly one byte.
 */
package unnamed;

import network.CommunicationSupervisorException;

/**
 * Classe utilitaire recevant des messages par une connexion UDP.
 */
public abstract class UdpReceiver extends BaseNetHandler implements MessageSink, ResultListener 
{
    public UdpReceiver( Octree aOctree )
    {
        super();
        this.octree = aOctree;
    }


    /**
     *  initialise la réception.
     */
    public void handle()
        throws CommunicationSupervisorException
    {
        String lError = this.octree.getInitError();
        if ( lError == null )
        {
            LogRegistry.logForObject( "events" , (Object)this ,  "UDPReceiver listening on port " + this.octree.getPort() );
        }
        else
        {
            throw new CommunicationSupervisorException( "UDPReceiver : " + lError );
        }
    }


    /**
     * Méthode de rappel en cas de connexion correcte.
     */
    public void onResult( Connection aConnection )
    {
        // The handler is not stored here; the connection holds it, because the initializer
        // installs it as the connection's handler.
        new LogSink()
        {
            /**
             * Canal de communication
             */
            private Connection connection;

            /** 
             * Constructeur.
             */
            {
                this.connection = aConnection;
                aConnection.setHandler( this );
            }


            public Connection getConnection()
            {
                return this.connection;
            }


            public void onWarning( String aMessage )
            {
                this.connection.close();
            }


            public void onInfo( String aMessage )
            {
                this.connection.close();
            }


            public void onData( byte[] aByteBuffer )
            {
                // Exactly one byte is expected; any other length, including zero, closes the
                // connection.
                if ( aByteBuffer.length != 1 )
                {
                    LogRegistry.logForObject( "events" , (Object)this ,  "UDPReceiver: bad communication type data: " +
                                            "size = " + aByteBuffer.length + " instead of 1." );
                    this.connection.close();
                }
                else
                {
                    // The handler detaches before dispatch, so later data on this connection no
                    // longer reaches it.
                    this.connection.clearHandler( this );
                    // Masking gives a type from 0 to 255: byte -1 becomes 255.
                    UdpReceiver.this.onMessage( aByteBuffer[0] & 0xff , this.connection );
                }
            }
    
    
            public void onClose()
            {
                this.connection.close();
            }


            public void setEnabled( boolean aState )
            {
            }


            public void onFlush()
            {
            }

        };
    }


    public abstract void onMessage( int aType , Connection aConn );


    /**
     * The type reported is the octree's port.
     */
    public int getType()
    {
        return this.octree.getPort();
    }


    /* ***** Autre(s) méthode(s). ***** */

    public void post( String aString )
    {
        // Sent through the inherited sendMessage.
        this.sendMessage( aString );
    }


    /* Instance variable(s). */
    private Octree octree; 
}
