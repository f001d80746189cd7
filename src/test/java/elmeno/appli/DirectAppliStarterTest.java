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

/**
 * The client's start, as the README's client command runs it: the property file's keys are checked,
 * and the boot brings the display, the language and the loading screen up.
 */
public class DirectAppliStarterTest {

    private static final File PROPERTIES = new File("data/client/astronoid.properties");

    private static Process client(File properties) throws Exception {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        return new ProcessBuilder(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-ea", "--add-opens", "java.base/java.util=ALL-UNNAMED",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", cp, DirectAppliStarter.class.getName(), properties.getPath())).redirectErrorStream(true).start();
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

        Process p = client(file);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(output, output.contains("Game property 'language-str' not found in user property list."));
        assertEquals(output, 1, p.exitValue());
    }

    @Test
    public void bootReachesTheLoadingScreen() throws Exception {
        // a dev client's base directory: its cfg/ and the game's data/
        File base = new File("/dev/elmeno-data/user data");
        new File(base, "cfg").mkdirs();
        for (String name : new File("cfg").list())
            Files.copy(new File("cfg", name).toPath(), new File(base, "cfg/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        File data = new File(base, "data");
        if (!Files.exists(data.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS))
            Files.createSymbolicLink(data.toPath(), new File("data").getAbsoluteFile().toPath());

        final Process p = client(PROPERTIES);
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
        try {
            // the start's module group is built (HUD with its loading window last), then the connection's begins
            long end = System.currentTimeMillis() + 60000;
            while (!out.contains("[info]  Module group 'PostDataState' : building...") && p.isAlive()
                    && System.currentTimeMillis() < end)
                Thread.sleep(100);
            assertTrue(out.toString(), out.contains("[info]    Module 'LanguageLoadState' : built."));
            assertTrue(out.toString(), out.contains("[info]    Module 'HudOverlay' : built."));
            assertTrue(out.toString(), out.contains("[info]  Module group 'PostDataState' : building..."));
        } finally {
            p.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
