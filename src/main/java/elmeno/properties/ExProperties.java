/*
 * Extends java.util.Properties with typed getters and setters that store ints, floats and booleans
 * as their string forms. Each getter reads the raw string, treats the literal "none" as the type's
 * zero value, and otherwise parses the string. A missing key fails an assertion when assertions
 * are enabled for this class; otherwise the null string throws NullPointerException.
 */
package elmeno.properties;

import java.util.Properties;

public class ExProperties extends Properties
{
    private static final String TRUE_VALUE = "true";
    private static final String FALSE_VALUE = "false";
    private static final String NONE_VALUE = "none";

    public int getInt(String property)
    {
        String name = getProperty(property);
        if(!assertionsDisabled && name == null)
            throw new AssertionError();
        // Example: "42" gives 42 and "none" gives 0, while a non-numeric value throws
        // NumberFormatException.
        if(!name.equals("none"))
            return Integer.parseInt(name);
        else
            return 0;
    }

    public float getFloat(String property)
    {
        String name = getProperty(property);
        if(!assertionsDisabled && name == null)
            throw new AssertionError();
        if(!name.equals("none"))
            return Float.parseFloat(name);
        else
            return 0.0F;
    }

    public boolean getBoolean(String property)
    {
        String name = getProperty(property);
        if(!assertionsDisabled && name == null)
            throw new AssertionError();
        // Only the exact lowercase "true" yields true, so "TRUE" or "yes" both read as false.
        if(!name.equals("none"))
            return name.equals("true");
        else
            return false;
    }

    public void setInt(String property, int value)
    {
        setProperty(property, Integer.toString(value));
    }

    public void setFloat(String property, float value)
    {
        setProperty(property, Float.toString(value));
    }

    public void setBoolean(String property, boolean value)
    {
        setProperty(property, value ? "true" : "false");
    }

    static 
    {
        // Reads the class's assertion status once at class initialization, so each check below is
        // only a field test.
        assertionsDisabled = !(ExProperties.exPropertiesClass != null ? ExProperties.exPropertiesClass : (ExProperties.exPropertiesClass = classForName("elmeno.properties.ExProperties"))).desiredAssertionStatus();
    }

    private static final boolean assertionsDisabled;
    public static Class exPropertiesClass;

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
