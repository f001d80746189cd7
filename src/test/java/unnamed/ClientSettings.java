/*
 * Prepares what the game's tests share. It fills GameConfig with a value for every public field of
 * ConfigKeys, loads the English language file, and starts the game server as a child JVM whose
 * merged output lines are gathered into a list.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The game settings a client reads (GameConfig), every key present as in a client's config file; loaded once a JVM. */
public class ClientSettings
{
    /**
     * Being synchronized together with the isLoaded check means concurrent callers load GameConfig
     * at most once, and later calls return at once.
     */
    public static synchronized void load()
    {
        if (GameConfig.isLoaded())
            return;
        Properties properties = new Properties();
        for (Field field : ConfigKeys.class.getFields())
        {
            String name = field.getName();
            StringBuilder key = new StringBuilder();
            // Skips the field name's first two characters, lowercases the rest and turns each
            // underscore into a hyphen, so P_SERVER_PORT_INT becomes server-port-int.
            for (int i = 2; i < name.length(); i++)
                key.append(name.charAt(i) == '_' ? '-' : Character.toLowerCase(name.charAt(i)));
            String k = key.toString();
            // The default depends on the suffix: server-port-int gets 0, a -bool key gets false, a
            // -url key gets a loopback URL, and any other key gets an empty string.
            properties.setProperty(k, k.endsWith("-int") ? "0" : k.endsWith("-bool") ? "false"
                    : k.endsWith("-url") ? "http://127.0.0.1/" : "");
        }
        // Set after the loop, so these two values replace the defaults it gave.
        properties.setProperty("passwall-time-out-int", "5000");
        properties.setProperty("version-str", "dev");
        GameConfig.loadProperties(new VfsManager(), ConfigKeys.class, properties);
    }

    /** LanguageLoadState's part: the client's language file and its language. */
    public static void loadLanguage()
    {
        GameConfig.setString(ConfigKeys.P_LANGUAGE_STR, "english");
        Language.loadLanguages("data/lang/astronoid.lng");
        Language.setLanguage(GameConfig.getString(ConfigKeys.P_LANGUAGE_STR));
    }

    /** The game server's README command (max_game 2, the shipped config) in a child JVM; its output lines go to out. */
    public static Process startGameServer(int port, final List<String> out) throws IOException
    {
        // Uses the classpath Surefire passes to tests when that property is set, otherwise this
        // JVM's own.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // redirectErrorStream merges the server's stderr into the stream read below, so out
        // receives both.
        Process server = new ProcessBuilder(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.util=ALL-UNNAMED", "-cp", cp,
                "network.completenetwork.server.CompleteNetworkServerMain", Integer.toString(port), "2",
                "elmeno.clientserver.ServerInstancier", "stdout", "127.0.0.1", "admin@localhost", "/no-version-file",
                "data/server/server.cfg")).redirectErrorStream(true).start();
        final BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Appends lines to out until the stream ends; a read error ends the thread silently. As a
        // daemon thread it does not keep the JVM alive.
        Thread reader = new Thread()
        {
            public void run()
            {
                try
                {
                    for (String line; (line = in.readLine()) != null;)
                        out.add(line);
                }
                catch (Exception e) {}
            }
        };
        reader.setDaemon(true);
        reader.start();
        return server;
    }
}
