/*
 * Holds typed parameter values for an owner object, checked against a ParameterList that declares
 * each name with one of six type codes. A ParameterList subclass declares names through its add
 * methods. The manager's set methods store values in one map, initialize then checks that every
 * declared name has a value, and the get methods read them back unboxed. Every check is a Java
 * assert, so it runs only when assertions are enabled; the owner is used only to put its class
 * name in failure messages.
 */
package elmeno.role;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      ParameterManager
//
//      Valeurs des paramètres d'un rôle ou d'un builder : la liste (ParameterList) déclare
//  chaque paramètre, son type et sa description ; le document RCH (RCHBuilder) fixe les
//  valeurs ; le rôle ou le builder les lit.
//
// ============================================================================================
public class ParameterManager
{

    /**
     * Type codes double as indexes into TYPE_NAMES, so the two must stay in the same order:
     * TYPE_VECTOR is 4 and TYPE_NAMES[4] is "vector".
     */
    public static final int TYPE_INT = 0;
    public static final int TYPE_FLOAT = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_VECTOR = 4;
    public static final int TYPE_MATRIX = 5;

    private static final String[] TYPE_NAMES = { "int", "float", "string", "boolean", "vector", "matrix" };


    // ParameterList
    //
    // Déclaration des paramètres : nom -> (type, description).
    public abstract static class ParameterList
    {
        public void addInt(String name, String description)
        {
            add(name, TYPE_INT, description);
        }

        public void addFloat(String name, String description)
        {
            add(name, TYPE_FLOAT, description);
        }

        public void addString(String name, String description)
        {
            add(name, TYPE_STRING, description);
        }

        public void addBoolean(String name, String description)
        {
            add(name, TYPE_BOOLEAN, description);
        }

        public void addVector(String name, String description)
        {
            add(name, TYPE_VECTOR, description);
        }

        public void addMatrix(String name, String description)
        {
            add(name, TYPE_MATRIX, description);
        }

        // getParameterMap
        //
        // nom -> description
        public HashMap getParameterMap()
        {
            // Returns the live description map, not a copy; its key set is also what initialize
            // walks to find every declared name.
            return descriptions;
        }

        public boolean contains(String name)
        {
            return types.containsKey(name);
        }

        public int getType(String name)
        {
            // An undeclared name gets null from the map, and unboxing it throws
            // NullPointerException, so contains has to be checked first, as checkType does.
            return ((Integer)types.get(name)).intValue();
        }

        private void add(String name, int type, String description)
        {
            // A second declaration of the same name fails here when assertions are enabled;
            // without them, the later type and description replace the earlier ones.
            assert !types.containsKey(name) : "Parameter '" + name + "' already declared.";
            types.put(name, new Integer(type));
            descriptions.put(name, description);
        }

        private HashMap types = new HashMap();
        private HashMap descriptions = new HashMap();
    }


    /**
     * The list is kept by reference, so names declared on it later are also accepted by this
     * manager.
     */
    public ParameterManager(ParameterList list, Object owner)
    {
        this.list = list;
        this.owner = owner;
    }

    // initialize
    //
    // Vérifie que chaque paramètre déclaré a reçu une valeur.
    public void initialize()
    {
        // Walks the declared names rather than the stored values, so a declared but unset name
        // fails here; initialized becomes true whether or not the asserts ran.
        Iterator iterator = list.getParameterMap().keySet().iterator();
        while (iterator.hasNext()) {

            String name = (String)iterator.next();
            assert values.containsKey(name) : owner.getClass().getName() + " : parameter '" + name + "' has not been set.";
        }

        initialized = true;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public int getInt(String name)
    {
        // With assertions disabled, an unset name makes get return null, and this unboxing throws
        // NullPointerException; getFloat and getBoolean behave the same way.
        return ((Integer)get(name, TYPE_INT)).intValue();
    }

    public float getFloat(String name)
    {
        return ((Float)get(name, TYPE_FLOAT)).floatValue();
    }

    public String getString(String name)
    {
        return (String)get(name, TYPE_STRING);
    }

    public boolean getBoolean(String name)
    {
        return ((Boolean)get(name, TYPE_BOOLEAN)).booleanValue();
    }

    public Vector3D getVector(String name)
    {
        return (Vector3D)get(name, TYPE_VECTOR);
    }

    public Matrix3D getMatrix(String name)
    {
        return (Matrix3D)get(name, TYPE_MATRIX);
    }

    public void setInt(String name, int value)
    {
        set(name, TYPE_INT, new Integer(value));
    }

    public void setFloat(String name, float value)
    {
        set(name, TYPE_FLOAT, new Float(value));
    }

    public void setString(String name, String value)
    {
        set(name, TYPE_STRING, value);
    }

    public void setBoolean(String name, boolean value)
    {
        set(name, TYPE_BOOLEAN, new Boolean(value));
    }

    public void setVector(String name, Vector3D value)
    {
        set(name, TYPE_VECTOR, value);
    }

    public void setMatrix(String name, Matrix3D value)
    {
        set(name, TYPE_MATRIX, value);
    }

    public Map getValues()
    {
        // Returns the internal map itself, so callers see later sets and can change the stored
        // values.
        return values;
    }

    private Object get(String name, int type)
    {
        checkType(name, type);
        assert values.containsKey(name) : owner.getClass().getName() + " : parameter '" + name + "' has not been set.";
        return values.get(name);
    }

    private void set(String name, int type, Object value)
    {
        checkType(name, type);
        // Setting a name again replaces its value; nothing blocks sets after initialize.
        values.put(name, value);
    }

    private void checkType(String name, int type)
    {
        assert list.contains(name) : owner.getClass().getName() + " : unknown parameter '" + name + "'.";
        // Example: a name declared with addInt and then passed to setFloat fails with "parameter
        // 'x' is a int, not a float.", since TYPE_NAMES[0] is "int" and TYPE_NAMES[1] is "float";
        // the message is built only when the check fails.
        assert list.getType(name) == type : owner.getClass().getName() + " : parameter '" + name + "' is a " + TYPE_NAMES[list.getType(name)] + ", not a " + TYPE_NAMES[type] + ".";
    }

    private ParameterList list;
    private Object owner;
    /**
     * Name -> boxed Integer, Float or Boolean, or the String, Vector3D or Matrix3D object as
     * passed.
     */
    private HashMap values = new HashMap();
    private boolean initialized = false;
}
