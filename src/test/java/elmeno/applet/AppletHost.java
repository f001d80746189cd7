package elmeno.applet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The applet host's part (the README's example): the applet's parameters come from a property file,
 * init() starts it, destroy() after the given number of seconds ends it.
 * Usage: AppletHost <file.properties> <seconds>
 */
public class AppletHost {
    public static void main(String[] args) throws Exception {
        final Properties parameters = new Properties();
        parameters.load(new FileInputStream(args[0]));
        ElmenoApplet applet = new ElmenoApplet();
        // The stub is the applet's only source of parameters, each looked up in the property file.
        // The document base, code base and applet context are all null.
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            public String getParameter(String name) { return parameters.getProperty(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        applet.init();
        // The second argument is in seconds: for example, 25 gives a sleep of 25000 ms before
        // destroy().
        Thread.sleep(Long.parseLong(args[1]) * 1000);
        applet.destroy();
        System.out.println("[host] applet destroyed");
        // System.exit ends the JVM even if the applet left threads running. Without it the host
        // could outlive destroy().
        System.exit(0);
    }
}
