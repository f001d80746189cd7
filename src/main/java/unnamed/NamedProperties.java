/*
 * A named bag of string properties backed by a HashMap. A second setProperty on the same key
 * replaces the value, and a missing key reads as null.
 */
package unnamed;

import java.util.HashMap;

/**
 * Provide a key => value mapping.
 */
public class NamedProperties {
    private String name;

    public NamedProperties(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setProperty(String prop, String value) {
        properties.put(prop, value);
    }

    public String getProperty(String prop) {
        return (String)properties.get(prop);
    }

    private HashMap properties = new HashMap();
}
