package unnamed;

import java.lang.reflect.Field;
import java.util.Properties;

/** The game settings a client reads (GameConfig), every key present as in a client's config file; loaded once a JVM. */
public class ClientSettings
{
    public static synchronized void load()
    {
        if (GameConfig.isLoaded())
            return;
        Properties properties = new Properties();
        for (Field field : ConfigKeys.class.getFields())
        {
            String name = field.getName();
            StringBuilder key = new StringBuilder();
            for (int i = 2; i < name.length(); i++)
                key.append(name.charAt(i) == '_' ? '-' : Character.toLowerCase(name.charAt(i)));
            String k = key.toString();
            properties.setProperty(k, k.endsWith("-int") ? "0" : k.endsWith("-bool") ? "false"
                    : k.endsWith("-url") ? "http://127.0.0.1/" : "");
        }
        properties.setProperty("passwall-time-out-int", "5000");
        properties.setProperty("version-str", "dev");
        GameConfig.loadProperties(new VfsManager(), ConfigKeys.class, properties);
    }
}
