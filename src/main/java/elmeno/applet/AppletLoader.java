package elmeno.applet;

import javax.swing.JApplet;

/**
 * Loader to which the applet delegates its life cycle.
 *
 */
public interface AppletLoader {

    /**
     * Indicates that the applet has been initialised.
     */
    void startApplet( JApplet main );
    
    /**
     * Indicates that the applet will be destroyed.
     */
    void stopApplet();
}
