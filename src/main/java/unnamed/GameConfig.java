package unnamed;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;

public class GameConfig
{
    private static  SafeFileSystem registry;
    /**
     * 
     * @param name A constant name that starts with "P_" and ends with "_STR", "_BOOL", "_INT" or "_URL".
     * @return The corresponding key that can be used in properties file and configuration, e.g. P_CLIENT_PORT_INT => "client-port-int"
     */
    public static  String toKey(String name)
    {
        assert name.startsWith("P_") : "[GameProperties] Constant GameProperties."
            + name + " should start with 'P_'";
        assert name.endsWith("_BOOL") || name.endsWith("_STR")
            || name.endsWith("_INT") || name.endsWith("_URL") : "[GameProperties] Constant GameProperties."
            + name + " shound end with '_BOOL','_STR','_INT' or '_URL'";

        StringBuffer key = new StringBuffer();
        for (int i = 2; i < name.length(); i++)
        {
            char c = name.charAt(i);
            assert Character.isLetterOrDigit(c)
                || c == '_' : "[GameProperties] Constant GameProperties."
                + name + " : characters must be a letter, a digit or '_'";
            key.append((c == '_') ? '-' : Character.toLowerCase(c));
        }
        return key.toString();
    }

    /**
     * Parses the user properties, checks their validity, and sets up the corresponding game parameter hierarchy.
     * @param properties User properties (key, value)
     */
    public static  void loadProperties(VfsManager context, Class c,
            Properties properties)
    {
        if (registry == null)
        {
            registry = context.getServices();
            registry.createNode("/usr/properties", (Object) null);
            registry.gotoPath("/usr/properties");
        }
        // Remove each found key to see if it is valid, else warn user
        Properties userProperties = (Properties) properties.clone();
        String key;
        Field[] f = ResourceNames.getConstantFields(c);
        for (int i = 0; i < f.length; i++)
        {
            key = toKey(f[i].getName());

            // Sets key in constant
            try
            {
                f[i].set(null, key);
            }
            catch (Exception e)
            {
                assert false : "Unable to set constant '" + f[i].getName()
                    + "' : " + e;
            }

            String val = properties.getProperty(key);

            assert val != null : "[GameProperties]  Game property '" + key
                + "' not found in user property list.";

            properties.remove(key);

            val = val.trim();

            // Process entries depending on their type
            if (key.endsWith("-str"))
            {
                registry.createNode(key, (Object) val);
            }
            else if (key.endsWith("-int"))
            {
                parseAndSetInt(key, val);
            }
            else if (key.endsWith("-url"))
            {
                parseAndSetUrl(key, val);
            }
            else if (key.endsWith("-bool"))
            {
                parseAndSetBoolean(key, val);
            }
            else
                assert false;
        }
        if (properties.size() > 0)
        {
            String buf = "Error : unkown user properties:";

            Iterator iterator = properties.keySet().iterator();
            while (iterator.hasNext())
            {
                buf += "\n" + iterator.next();
            }
            assert false : buf;
        }
    }
    public static  void registerConstants(VfsManager context, Class c)
    {
        // Initialize store
        if (registry == null)
        {
            registry = context.getServices();
            registry.createNode("/usr/properties", (Object) null);
            registry.gotoPath("/usr/properties");
        }
        String key;
        Field[] f = ResourceNames.getConstantFields(c);
        for (int i = 0; i < f.length; i++)
        {
            key = toKey(f[i].getName());
            registry.deleteNode(key, true, false);
        }
    }

    public static  void flushStore()
    {
        String name = registry.getPath();
        registry.gotoPath("/");
        registry.deleteNode(name, true, true);
    }

    /**
     * @return true if the class was initialized and loaded
     */
    public static  boolean isLoaded()
    {
        return registry != null;
    }

    /**
     * Once parsed and checked, adds integer value to configuration server.
     */
    public static  void setInt(String key, int val)
    {
        if (registry.hasChild(key))
            registry.deleteNode(key, true, false);

        registry.createNode(key, new Integer(val));
    }

    /**
     * Once parsed and checked, adds string value to configuration server.
     */
    public static  void setString(String key, String val)
    {

        if (registry.hasChild(key))
            registry.deleteNode(key, true, false);
        registry.createNode(key, (Object) val);
    }

    /**
     * Once parsed and checked, adds boolean value to configuration server.
     */
    public static  void setBoolean(String key, boolean val)
    {
        if (registry.hasChild(key))
            registry.deleteNode(key, true, false);
        registry.createNode(key, new Boolean(val));
    }

    /**
     * Returns the string property accessed given the specified key. Asserts if the key doesn't refer to a string property.
     */
    public static  String getString(String key)
    {
        assert registry != null;
        assert registry.hasNode(key) : "[GameProperties] String parameter '"
            + key + "' unknown.";
        Object obj = registry.getChildValue(key);
        assert obj instanceof String : "[GameProperties] Parameter '" + key
            + "' isn't a string:" + obj;
        return (String) obj;
    }
    /**
     * Returns the int property accessed given the specified key. Asserts if the key doesn't refer to an integer property.
     */
    public static  int getInt(String key)
    {
        // Look into properties
        assert registry != null;
        assert registry.hasNode(key) : "[GameProperties] Integer parameter '"
            + key + "' unknown.";
        Object obj = registry.getChildValue(key);
        assert obj instanceof Integer : "[GameProperties] Parameter '" + key
            + "' isn't an integer.";
        return ((Integer) obj).intValue();
    }

    /**
     * Returns the boolean property accessed given the specified key. Asserts if the key doesn't refer to a boolean property.
     */
    public static  boolean getBoolean(String key)
    {
        assert registry != null;
        assert registry.hasNode(key) : "[GameProperties] Boolean parameter '"
            + key + "' unknown.";
        Object obj = registry.getChildValue(key);
        assert obj instanceof Boolean : "[GameProperties] Parameter '" + key
            + "' isn't a boolean.";
        return ((Boolean) obj).booleanValue();
    }

    /**
     * Returns the URL property accessed given the specified key. Asserts if the key doesn't refer to a URL property.
     */
    public static  UrlValue getUrl(String key)
    {
        assert registry.hasNode(key) : "[GameProperties] URL parameter '" + key
            + "' unknown.";
        Object obj = registry.getChildValue(key);
        assert obj instanceof UrlValue : "[GameProperties] Parameter '" + key
            + "' isn't an URL.";
        return (UrlValue) obj;
    }

    /**
     * Parses a decimal integer, and creates the corresponding configuration map entry. The parameter must be formated this way: "64569".
     */
    private static  void parseAndSetInt(String key, String stringVal)
    {
        int intVal = 0;
        try
        {
            intVal = Integer.parseInt(stringVal);
        }
        catch (Exception e)
        {
            assert false : "[GameProperties] Parameter '" + key
                + "' isn't a number: " + stringVal;
        }
        // Create new integer entry
        registry.createNode(key, new Integer(intVal));
    }

    private static  void parseAndSetBoolean(String key, String boolVal)
    {
        boolVal = boolVal.toLowerCase();
        assert boolVal.equals("true") || boolVal.equals("false") : "[GameProperties] Bad boolean parameter '"
            + key + "' = '" + boolVal + "' : should be 'true' or 'false'";
        // Create new boolean entry
        registry.createNode(key, new Boolean(boolVal.equals("true")));
    }

    private static  void parseAndSetUrl(String key, String urlVal)
    {
        String target, urlStr;
        int k = urlVal.indexOf('|');
        if (k >= 0)
        {
            // Ex. : _self|http://site.example/
            target = urlVal.substring(0, k);
            urlStr = urlVal.substring(k + 1, urlVal.length());
        }
        else
        {
            // Ex. : http://site.example/
            target = "_self";
            urlStr = urlVal;
        }

        URL url = null;
        try
        {
            url = new URL(urlStr);
        }
        catch (MalformedURLException e)
        {
            assert false : "[GameProperties] Bad URL : '" + urlStr + "' : " + e;
        }

        // Create new URL entry
        registry.createNode(key, new UrlValue(url, target));
    }

    /** Class used to hold both the target window and URL. */
    public static class UrlValue
    {
        public URL url;
        public String target;

        UrlValue(URL u, String t)
        {
            this.url = u;
            this.target = t;
        }

        public String toString()
        {
            return url + ":" + target;
        }
    }
	public static Class classForName(String str)
	{
		try { return Class.forName(str); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

}
