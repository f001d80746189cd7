/*
 * Starts the applet by loading a fixed loader class by name, creating it reflectively and handing
 * it this applet; destroy passes shutdown to the same loader.
 */
package elmeno.applet;

import javax.swing.JApplet;

/**
 * Main applet, delegates to an AppletLoader that is instantiated by name.
 */
public class ElmenoApplet extends JApplet {

    private AppletLoader loader;


    public void init() {
        try {
            Class       loaderClass;
            loaderClass = Class.forName( "elmeno.applet.AstronoidAppletLoader" ); 
            // This affects classes that this class loader initializes from now on, such as those
            // the loader instance pulls in later.
            loaderClass.getClassLoader().setDefaultAssertionStatus( true );
            loader      = ( AppletLoader ) loaderClass.newInstance();
            
        } catch ( Exception e ) {
            System.out.println( "Unable to instanciate class elmeno.applet.AstronoidAppletLoader: "
                                + e + "\nTerminating." );
            return;
        }
        
        loader.startApplet( this );
    }
    
    public void destroy() {
        loader.stopApplet();
    }
}
