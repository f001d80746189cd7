/*
 * Launches the server application from the command line. main first checks that the local host
 * name resolves, then reads a property file named by the first argument. Each later 'key=value'
 * argument overrides or adds a property, and the result goes to a new ServerApp. Each failure
 * found in main and startWithArgs goes through reportStartupError, which logs, shows a message and
 * exits the JVM, so no caller continues after fail. Once running, the engine calls start or stop
 * on this object, and both end the process.
 */
package elmeno.appli;

import bugtracker.BugTracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.ErrorLogListener;
import unnamed.Lifecycle2;
import unnamed.ServerApp;

import windowsregistry.Registry;

/**
 * Starts the application from a property file and optional 'arg=value'
 * overrides, and exits once the engine reports its termination.
 *
 */
public class DirectAppliStarter implements Lifecycle2 {
    

    /**
     * Program entry point.
     */
    public static void main( String[] args ) {
        try {
            // The result is unused; the call only checks that the local host can be resolved
            // before anything else starts.
            InetAddress.getLocalHost();
        } catch ( UnknownHostException e ) {
            String error = "Interface list: ";

            // Collects each network interface into the supplement, so the logged report shows what
            // the machine had when resolution failed.
            try {
                Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

                while ( interfaces.hasMoreElements() ) {
                    NetworkInterface ni
                            = ( NetworkInterface ) interfaces.nextElement();
                    error += "\n" + ni;
                }
            } catch ( SocketException ioe ) {
                error += "Unable to get interface list: " + ioe;
            }

            reportStartupError(
                          "Unable to initialize network."
                          + "Please check your network connection.",
                          e, error );
            return;
        }

        try {
            startWithArgs( args );
        } catch ( Throwable t ) {
            // Catches any Throwable, including errors from the ServerApp constructor, and reports
            // it through the same logging and exit path.
            fail( "Unknown startup error:\n" + t.toString(), t );
        }
    }


    private static void startWithArgs( String[] args ) {
        if ( args.length == 0 ) {
            // fail exits the JVM, so the args[0] access below never runs on an empty array.
            fail( "At least one argument is needed (here: " + args.length
                  + ")", null );
        }
        
        //first arg is the property file
        File file = new File( args[ 0 ] );

        if ( !file.exists() ) {
            fail( "File '" + file + "' not found.", null );
        }

        Properties properties = new Properties();

        try {
            properties.load( new BufferedInputStream( new FileInputStream(
                    file ) ) );
        } catch ( IOException e ) {
            fail( "Unable to load property file '" + file + "' : " + e, e );
        }
        
        for ( int i = 1; i < args.length; i++ ) {
            // Splits at the first '=', so 'a=b=c' gives key 'a' and value 'b=c', and '=x' gives an
            // empty key. A later argument with the same key replaces the earlier or file value.
            int pos = args[ i ].indexOf( '=' );

            if ( pos < 0 ) {
                fail( "Bad property '" + args[ i ]
                      + "' : should look like 'arg=value'", null );
            }

            properties.setProperty(
                    args[ i ].substring( 0, pos ),
                    args[ i ].substring( pos + 1, args[ i ].length() ) );
        }

        new DirectAppliStarter( properties );
    }


    private static void fail( String message, Throwable t ) {
        reportStartupError( message, t, null );
    }


    private static void reportStartupError(
            String message, Throwable t, String supplement ) {
        // The supplement and stack trace go only into the logged message; the console and the
        // dialog show just the short message.
        String fullMessage = message;

        if ( supplement != null ) {
            fullMessage += "\n\nSupplement: " + supplement + "\n\n";
        }

        if ( t != null ) {
            fullMessage += "\n" + t.toString() + "\n"
                           + BugTracker.stackTraceToString( t );
        }

        BugTracker.configure( ( ErrorLogListener ) null, "startup_v" );
        BugTracker.logEvent( "direct_appli_starter", null, "startup_error",
                             null, null, null,
                             fullMessage );

        // Waits for pending log requests before System.exit ends the process.
        BugTracker.waitForPendingRequests();

        System.err.println( message );

        Registry.showErrorMessage( message );

        System.exit( 0 );
    }


    public DirectAppliStarter( Properties properties ) {
        // Passes this as the Lifecycle2 callback, so the engine can end the process through start
        // or stop.
        engine = new ServerApp( properties, this );
    }
    
    
    
    //LIFECYCLE2 **************************************************************

    /**
     * Called when the engine has terminated; exits the application.
     */
    public void start() {
        System.out.println( "[Info] Exiting" );
        System.exit( 0 );
    }

    /**
     * Called when the engine has terminated due to a fatal error; exits the
     * application with an error status.
     */
    public void stop() {
        System.out.println( "[Fatal error] exiting." );
        System.err.println( "[Fatal error] exiting." );
        // Flushes both streams before System.exit, so the fatal messages are written out.
        System.out.flush();
        System.err.flush();
        System.exit( 1 );
    }



    //DATA ********************************************************************

    /**
     * The engine started by this class.
     */
    private ServerApp engine;

    private static String startupInfo;
}
