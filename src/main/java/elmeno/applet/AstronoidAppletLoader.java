package elmeno.applet;

import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.JApplet;

import unnamed.ConfigKeys;
import unnamed.GameConfig;
import unnamed.Lifecycle2;
import unnamed.ResourceNames;
import unnamed.ServerApp;

/**
 * Starts the game from the applet: the applet's parameters (the game
 * properties, one per ConfigKeys key) become the engine's properties;
 * destroying the applet ends the run.
 */
public class AstronoidAppletLoader implements AppletLoader, Lifecycle2 {

    public void startApplet( JApplet main ) {
        Properties properties = new Properties();
        Field[] keys = ResourceNames.getConstantFields( ConfigKeys.class );

        for ( int i = 0; i < keys.length; i++ ) {
            String key = GameConfig.toKey( keys[ i ].getName() );
            String value = main.getParameter( key );

            if ( value != null ) {
                properties.setProperty( key, value );
            }
        }

        engine = new ServerApp( properties, this );
    }

    /**
     * Releases the game and waits for the end of the run.
     */
    public synchronized void stopApplet() {
        engine.release();

        while ( running ) {
            try {
                wait();
            } catch ( InterruptedException e ) {
                return;
            }
        }
    }


    //LIFECYCLE2 **************************************************************

    /**
     * Called when the engine has terminated.
     */
    public synchronized void start() {
        System.out.println( "[Info] Exiting" );
        running = false;
        notifyAll();
    }

    /**
     * Called when the engine has terminated due to a fatal error.
     */
    public synchronized void stop() {
        System.out.println( "[Fatal error] exiting." );
        running = false;
        notifyAll();
    }


    //DATA ********************************************************************

    private ServerApp engine;

    private boolean running = true;
}
