package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Reads the public static String fields of a class that names resources,
 * keys or properties (ConfigKeys, ControlBindings, KeyNames, sound cues).
 */
public class ResourceNames {

    /** the public static String fields, in declaration order */
    public static Field[] getFields(Class c) {
        return select(c, false);
    }

    /** the public static String fields that are set at run time (not final) */
    public static Field[] getConstantFields(Class c) {
        return select(c, true);
    }

    /** the values of the public static String fields */
    public static String[] getNames(Class c) {
        Field[] fields = getFields(c);
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                names[i] = (String) fields[i].get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e.toString());
            }
        }
        return names;
    }

    private static Field[] select(Class c, boolean settableOnly) {
        Field[] all = c.getFields();
        ArrayList found = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            int mod = all[i].getModifiers();
            if (Modifier.isStatic(mod) && all[i].getType() == String.class
                    && !(settableOnly && Modifier.isFinal(mod))) {
                found.add(all[i]);
            }
        }
        return (Field[]) found.toArray(new Field[found.size()]);
    }
}
