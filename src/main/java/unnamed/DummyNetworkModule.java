package unnamed;

import bugtracker.BugTracker;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DummyNetworkModule extends GameModule
{
    // construction
    public DummyNetworkModule( VfsManager c )
    {
        // base class
        super( c );
    }

    // priority
    public int getPriority()
    {
        return 1;
    }

    // update interval
    public float getUpdateInterval()
    {
        return 0.1f;
    }

    // build
    public void build()
    {
        // attach and log
        attach();
        BugTracker.logEvent("dummy_network_module", null, "dummy_network_test", null, null, null, null );

        // tell remote machine that we are here
        notifyServer();
    }

    // update
    public void update()
    {
    }

    // cleanup
    public void cleanup()
    {
    }

    // release
    public void releaseModule()
    {
        detach();
    }

    // tell remote machine that we are here
    private void notifyServer()
    {
        // in case of error, return
        try
        {
            // try to open socket
            DatagramSocket socket = null;
            for (int i=0; i< 20 && socket == null; i++)
                try
                {
                    socket = new DatagramSocket( 40000 + i );
                }
            catch (IOException e) { };

            // did we succeed ?
            if (socket == null)
                return;

            // get server address
            InetAddress address = InetAddress.getByName( GameConfig.getString( ConfigKeys.P_SERVER_IP_STR ));

            // Create output buffer
            byte[] data = new byte[ 10 ];
            DatagramPacket packet = new DatagramPacket(data, data.length);

            // send packet
            packet.setAddress( address );
            packet.setPort( 10000 );
            socket.send( packet );

            // release socket
            socket.close();

        }
        catch (Exception e)
        {
            // report and go on
            System.out.println("[info] waring: unable to start dummy network module: "+e);
        }
    }
}
