package elmeno.appli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import unnamed.KeyCodes2;

/**
 * The client's start, as the README's client command runs it: the property file's keys are checked;
 * against the game server the client reaches its game and the main menu, whose Alt-F4 entry ends it;
 * without a server it says so and ends; in tutorial mode it shows the tutorial, then flies it.
 */
public class DirectAppliStarterTest {

    private static final File PROPERTIES = new File("data/client/astronoid.properties");

    private static Process client(File properties, File events, String... settings) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-ea", "--add-opens", "java.base/java.util=ALL-UNNAMED",
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-Dn4java.input=" + events.getPath(),
                "-cp", cp, DirectAppliStarter.class.getName(), properties.getPath()));
        command.addAll(Arrays.asList(settings));
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    @Test
    public void propertyFileLackingAKeyStopsTheClient() throws Exception {
        File file = File.createTempFile("astronoid", ".properties");
        file.deleteOnExit();
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(PROPERTIES.toPath()))
            if (!line.startsWith("language-str="))
                lines.add(line);
        Files.write(file.toPath(), lines);

        Process p = client(file, File.createTempFile("input-events", ".txt"));
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(output, output.contains("Game property 'language-str' not found in user property list."));
        assertEquals(output, 1, p.exitValue());
    }

    /** The dev client's base directory: its cfg/, the game's data/ and the ship and track descriptions rch/ */
    public static void devBaseDirectory() throws Exception {
        File base = new File("/dev/elmeno-data/user data");
        new File(base, "cfg").mkdirs();
        for (String name : new File("cfg").list())
            Files.copy(new File("cfg", name).toPath(), new File(base, "cfg/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        for (String name : new String[] { "data", "rch" }) {
            File link = new File(base, name);
            if (Files.isSymbolicLink(link.toPath()))
                Files.delete(link.toPath()); // a link left by another checkout
            if (!Files.exists(link.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS))
                Files.createSymbolicLink(link.toPath(), new File(name).getAbsoluteFile().toPath());
        }
        File items = new File("/dev/elmeno-data/devgameitems");
        items.mkdirs();
        for (String name : new File("data/devgameitems").list())
            Files.copy(new File("data/devgameitems", name).toPath(), new File(items, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Reads the process's output into a list, line by line */
    static List<String> output(final Process p) {
        final List<String> out = Collections.synchronizedList(new ArrayList<String>());
        Thread reader = new Thread() {
            public void run() {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null;)
                        out.add(line);
                } catch (Exception e) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return out;
    }

    static boolean waitFor(List<String> out, String line, Process p, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!out.contains(line) && p.isAlive() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        return out.contains(line);
    }

    /** Presses and releases the keys on the engine stand-in's keyboard (its input file) */
    static void press(File events, int... keys) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (int key : keys)
            // event channel keyCode keyChar button axis modifiers relSpeed mouseX mouseY grid index resolution
            lines.append("1 65536 " + key + " 0 0 0 0 0 0 0 0 0 0\n2 65536 " + key + " 0 0 0 0 0 0 0 0 0 0\n");
        Files.write(events.toPath(), lines.toString().getBytes(), java.nio.file.StandardOpenOption.APPEND);
    }

    @Test
    public void clientReachesTheMainMenuAndQuitsThroughIt() throws Exception {
        devBaseDirectory();
        List<String> serverOut = Collections.synchronizedList(new ArrayList<String>());
        Process server = unnamed.ClientSettings.startGameServer(2530, serverOut);
        File events = File.createTempFile("input-events", ".txt");
        events.deleteOnExit();
        Process p = client(PROPERTIES, events, "server-port-int=2530");
        List<String> out = output(p);
        try {
            // the game's modules are loaded, the player's ship built and the game's HUD shown
            assertTrue(out.toString(), waitFor(out, "[info]    Module 'GameHudState' : built.", p, 120));
            assertTrue(serverOut.toString(), serverOut.toString().contains("Player joined"));
            // Escape opens the main menu; its last entry, Alt-F4, quits
            press(events, KeyCodes2.N_KEY_ESCAPE);
            Thread.sleep(1000);
            for (int i = 0; i < 11; i++)
                press(events, KeyCodes2.N_KEY_DOWN);
            press(events, KeyCodes2.N_KEY_RETURN);
            assertTrue(out.toString(), p.waitFor(60, TimeUnit.SECONDS));
            assertTrue(out.toString(), out.contains("[info] VFS Dump:"));
            assertTrue(out.toString(), out.contains("[Info] Exiting"));
            assertEquals(out.toString(), 0, p.exitValue());
        } finally {
            p.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            server.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    /** Waits until a line of the output holds the text */
    static boolean waitForText(List<String> out, String text, int seconds) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(100))
            if (out.toString().contains(text))
                return true;
        return false;
    }

    @Test
    public void aTutorialShowsItsSlidesThenTheShipAndItsRestartKeyStartsItsRace() throws Exception {
        devBaseDirectory();
        List<String> serverOut = Collections.synchronizedList(new ArrayList<String>());
        Process server = unnamed.ClientSettings.startGameServer(2565, serverOut);
        File events = File.createTempFile("input-events", ".txt");
        events.deleteOnExit();
        Process p = client(PROPERTIES, events, "server-port-int=2565", "connect-private-port-int=2566", "game-mode-str=tutorial", "tutorial-int=1");
        List<String> out = output(p);
        try {
            // the tutorial's slides (data/tutorials/tut1.xml); Right goes to the next one, past the last one the ship is launched
            assertTrue(out.toString(), waitFor(out, "[info]    Module 'SlideShowScreen' : built.", p, 120));
            // the first Right at once (the slides' timer is on the client's clock, FrameTimer), the second past its 0.6 s
            press(events, KeyCodes2.N_KEY_RIGHT);
            Thread.sleep(1000);
            press(events, KeyCodes2.N_KEY_RIGHT);
            assertTrue(out.toString(), waitFor(out, "[info]    Module 'SetTransformModule' : built.", p, 30));
            assertTrue(serverOut.toString(), waitForText(serverOut, "Racer joined", 30));
            // "restart test" (F2): the server's race scheduler prepares the tutorial's race, then starts it with the player
            press(events, KeyCodes2.N_KEY_F2);
            assertTrue(serverOut.toString(), waitForText(serverOut, "Tutorial race started", 10));
            assertTrue(serverOut.toString(), waitForText(serverOut, "racers=1", 20));
        } finally {
            p.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            server.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    @Test
    public void withoutAServerTheClientSaysSoAndEnds() throws Exception {
        devBaseDirectory();
        File events = File.createTempFile("input-events", ".txt");
        events.deleteOnExit();
        Process p = client(PROPERTIES, events, "server-port-int=2539");
        List<String> out = output(p);
        try {
            assertTrue(out.toString(), waitFor(out, "[error] Connection to server failed : Can not contact Astronoid server.", p, 120));
            press(events, KeyCodes2.N_KEY_RETURN);
            assertTrue(out.toString(), p.waitFor(60, TimeUnit.SECONDS));
            assertTrue(out.toString(), out.contains("[Info] Exiting"));
            assertEquals(out.toString(), 0, p.exitValue());
        } finally {
            p.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
