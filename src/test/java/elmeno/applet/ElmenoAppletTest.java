/*
 * Runs AppletHost in a JVM of its own on an Xvfb display that is started once for the class, and
 * checks the host's output, read from a temporary log file. One test starts a game server on port
 * 2532 and gives the applet a copy of the client's property file set to that port. It then checks
 * that the HUD module is built, the server sees the player, and exiting and destroy() come in that
 * order. The other test builds a class path holding only four classes and checks the loader error.
 */
package elmeno.applet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applet started by the README's host (AppletHost) on an X display of its own (Xvfb: Swing needs one).
 */
public class ElmenoAppletTest {

    /**
     * The socket file at 757 drops the colon: ":93" gives /tmp/.X11-unix/X93.
     */
    private static final String DISPLAY = ":93";
    private static Process xvfb;

    @BeforeClass
    public static void startDisplay() throws Exception {
        // Without Xvfb every test of the class is skipped and xvfb stays null, hence the null
        // check in stopDisplay.
        assumeTrue("Xvfb is needed", new File("/usr/bin/Xvfb").canExecute());
        xvfb = new ProcessBuilder("/usr/bin/Xvfb", DISPLAY).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        File socket = new File("/tmp/.X11-unix/X" + DISPLAY.substring(1));
        // Polls at most 100 times 100 ms, 10 s in all, then goes on even if the socket never
        // showed.
        for (int i = 0; i < 100 && !socket.exists(); i++)
            Thread.sleep(100);
    }

    @AfterClass
    public static void stopDisplay() throws Exception {
        if (xvfb != null)
            xvfb.destroy();
    }

    /** Runs the host for the given seconds; returns its output once it ends (or is ended after a minute) */
    private static String host(String classPath, String parameters, int seconds) throws Exception {
        // Same java binary and library path as the test, with assertions on and java.util opened
        // to unnamed modules.
        ProcessBuilder pb = new ProcessBuilder(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-ea", "--add-opens", "java.base/java.util=ALL-UNNAMED",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", classPath, AppletHost.class.getName(), parameters, Integer.toString(seconds)));
        // Sends the host's windows to the Xvfb display.
        pb.environment().put("DISPLAY", DISPLAY);
        File log = File.createTempFile("applet", ".log");
        log.deleteOnExit();
        // Output goes to a file, so the host never blocks on an unread pipe and everything it
        // wrote can be read once it ends.
        Process p = pb.redirectErrorStream(true).redirectOutput(log).start();
        // Waits the run time plus a minute, e.g. 85 s for a 25 s run, then kills the host; the log
        // is read either way.
        if (!p.waitFor(seconds + 60, TimeUnit.SECONDS))
            p.destroyForcibly().waitFor();
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void appletStartsTheClientAndDestroyEndsIt() throws Exception {
        elmeno.appli.DirectAppliStarterTest.devBaseDirectory();
        // the applet's parameters: the client's property file, against a game server of its own
        File parameters = File.createTempFile("applet", ".properties");
        parameters.deleteOnExit();
        // The appended key comes after the file's lines, and Properties.load keeps the last value
        // of a key, so port 2532 wins.
        Files.write(parameters.toPath(), (new String(Files.readAllBytes(new File("data/client/astronoid.properties").toPath()),
                StandardCharsets.UTF_8) + "\nserver-port-int=2532\n").getBytes(StandardCharsets.UTF_8));
        List<String> serverOut = Collections.synchronizedList(new ArrayList<String>());
        Process server = unnamed.ClientSettings.startGameServer(2532, serverOut);
        try {
            String output = host(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                    parameters.getPath(), 25);
            // the game and its main menu are reached, then destroy() ends the run
            assertTrue(output, output.contains("[info]    Module 'GameHudState' : built."));
            assertTrue(serverOut.toString(), serverOut.toString().contains("Player joined"));
            assertTrue(output, output.contains("[info] VFS Dump:"));
            // A missing line gives indexOf -1, so these ordering checks also fail when "[Info]
            // Exiting" or the host's last line is absent.
            assertTrue(output, output.indexOf("[info]    Module 'GameHudState' : built.") < output.indexOf("[Info] Exiting"));
            assertTrue(output, output.indexOf("[Info] Exiting") < output.indexOf("[host] applet destroyed"));
        } finally {
            // The server is ended even when an assertion fails.
            server.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    @Test
    public void withoutItsLoaderTheAppletSaysSo() throws Exception {
        // the applet's own classes and the host, without AstronoidAppletLoader
        File dir = Files.createTempDirectory("applet").toFile();
        File pkg = new File(dir, "elmeno/applet");
        pkg.mkdirs();
        // AppletHost$1 is the anonymous AppletStub; AppletHost cannot load without it.
        for (Class c : new Class[] { ElmenoApplet.class, AppletLoader.class, AppletHost.class, AppletHost.class.getClassLoader()
                .loadClass(AppletHost.class.getName() + "$1") }) {
            // Strips the package, e.g. elmeno.applet.AppletHost$1 becomes AppletHost$1.class, a
            // resource name relative to the class's own package.
            String name = c.getName().substring("elmeno.applet.".length()) + ".class";
            Files.copy(c.getResourceAsStream(name), new File(pkg, name).toPath());
        }
        String output = host(dir.getPath(), "data/client/astronoid.properties", 1);
        assertTrue(output, output.contains("Unable to instanciate class elmeno.applet.AstronoidAppletLoader: "
                + "java.lang.ClassNotFoundException: elmeno.applet.AstronoidAppletLoader"));
    }
}
