/*
 * Assigns each registered Serializable class a small integer index, so an object can be written as
 * that index and recreated from it without its class name. The constructor first marks the nine
 * wrapper and String classes as known and registers them, then registers the preset names. Indices
 * follow registration order, so an index names the same class only where the same classes were
 * registered in the same order. For classes not marked known, registration looks up a no-argument
 * constructor and declared readObject and writeObject methods by reflection. createInstance,
 * writeFields and readFields then call these through the index.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptimizedClassList {
    public OptimizedClassList() {
        // The wrappers go into knownClasses before they are registered, so their entries skip the
        // reflective lookups in ClassEntry.
        for (int i = 0; i < PRIMITIVE_WRAPPER_CLASSES.length; i++) {
            knownClasses.add(PRIMITIVE_WRAPPER_CLASSES[i]);
            registerClass(PRIMITIVE_WRAPPER_CLASSES[i].getName());
        }
        // Preset names are resolved with Class.forName, so each must be on the classpath; a
        // missing one trips the assertion in registerClass.
        registerClasses(PRESET_CLASS_NAMES);
    }

    public void registerClasses(String[] classes) {
        for (int i = 0; i < classes.length; i++) {
            registerClass(classes[i]);
        }
    }

    /**
     * Compares only the interfaces a class declares directly, so the caller walks the superclass
     * chain; an interface that merely extends Serializable is not matched.
     */
    private boolean hasSerializableInterface(Class currentClass, Class serializableClass) {
        Class[] superInterfaces = currentClass.getInterfaces();
        for (int i = 0; i < superInterfaces.length; i++) {
            if (superInterfaces[i].equals(serializableClass)) {
				return true;
			}
        }
        return false;
    }

    public void registerClass(String className) {
        Class classId = null;
    	try {
			classId = Class.forName(className);
		} catch (ClassNotFoundException e) {
			assert false : "Class '"+className+"' not found.";
		}

        boolean foundSerializable = false;
        Class currentClass = classId;
        // Example: a class whose superclass declares Serializable is accepted on the second pass
        // of this loop.
        while (!foundSerializable && currentClass != null) {
            if (hasSerializableInterface(currentClass, Serializable.class)) {
				foundSerializable = true;
			}
            // continue the scan on super classes
            currentClass = currentClass.getSuperclass();
        }
        assert (foundSerializable) : "Class "+className+" doesn't implement java.io.Serializable";

        if (!entries.contains(classId)) {
            // The new index is the current list size, so the first class gets 0, the next 1, and
            // so on; classIndices is the reverse map used by lookupIndex.
            int index = entries.size();
            entries.add(new ClassEntry(classId));
            classIndices.put(classId, new Integer(index));
        }
    }


    /**
     * Null maps to -1, which createInstance and getClassAt turn back into null.
     */
    public int getIndex(Object target) throws IOException {
		if(target != null)
		{
			return lookupIndex(target.getClass());
		}
		else {
			return NO_CLASS_INDEX;
		}
    }

    public Object createInstanceOf(Class t) throws IOException {
        return createInstance(lookupIndex(t));
    }

    public Class getClassAt(int classIndex) throws IOException {
        // Any index at or above the size is rejected; -1 passes this check and is handled next.
        if (!(classIndex < entries.size())) {
			throw new IOException("Bad class index: "+classIndex);
		}
        if (classIndex == NO_CLASS_INDEX) {
			return null;
		}
        else {
        	return ((ClassEntry)entries.get(classIndex)).getType();
        }
    }

    public Object createInstance(int classIndex) throws IOException {

        if (!(classIndex < entries.size())) {
			throw new IOException("Bad class index: "+classIndex);
		}
        if (classIndex == NO_CLASS_INDEX) {
			return null;
        }
        ClassEntry classEntry = (ClassEntry)entries.get(classIndex);
        Constructor constr = classEntry.getConstructor();
        try {
            // Passing null as the argument array invokes the no-argument constructor; failures are
            // wrapped in an IOException that carries the cause chain.
            return constr.newInstance(null);
        } catch (Exception e) {
			throw new IOException("Unable to instanciate class '"+classEntry.getType().getName()+"' : " + e + describeCause(e));
		}
    }

    public void writeFields(Object target, Class catchClass, ObjectOutputStream stream) throws IOException {
        assert target != null;
        // The index comes from catchClass rather than from the target's class, so a subclass
        // object can be written with a superclass's method.
        int classIndex = lookupIndex(catchClass);
        assert classIndex < entries.size();
        invokeSerialMethod(((ClassEntry)entries.get(classIndex)).getWriteMethod(), target, stream);
    }

    public void readFields(Object target, Class catchClass, ObjectInputStream stream) throws IOException {
        assert target != null;
        int classIndex = lookupIndex(catchClass);
        assert classIndex < entries.size();
        invokeSerialMethod(((ClassEntry)entries.get(classIndex)).getReadMethod(), target, stream);
    }

    public boolean isRegistered(Class classId) {
        return knownClasses.contains(classId);
    }
    // ************ private stuff ***************

    private void invokeSerialMethod(Method method, Object target, Object stream) throws IOException {
        try {
            // Reflection wraps the method's own exception, so describeCause appends the nested
            // causes to the message.
            method.invoke(target, stream);
        } catch (Exception e) {
			throw new IOException("Unable to invoke method '"+method.getName()+"' on class '"+method.getDeclaringClass()+"'  : "+ e + describeCause(e));
        }
    }

    /**
     * Throws for any class that was not registered itself, including subclasses of registered
     * ones.
     */
    private int lookupIndex(Class targetClass) throws IOException {
    	Integer result = (Integer)classIndices.get(targetClass);
    	if (result == null) {
			throw new IOException("Class '"+targetClass.getName()+"' not declared in OptimizedClassList");
		}
        return result.intValue();
    }

    /**
     * Walks the cause chain, adding each cause and its full stack trace on new lines, and returns
     * an empty string when there is no cause.
     */
    private String describeCause(Throwable e) {
        String result = "";
        while (e.getCause() != null){
            e = e.getCause();
            result += "\nCaused by : " + e;
            StackTraceElement[] stack = e.getStackTrace();
            for (int i = 0; i < stack.length; i++) {
                result += "\n  at " + stack[i];
            }
        }
        return result;
    }
//
//    Optimized classes are classes which have one default constructor (with no
//    arguments)
//    they can redefine the readObject method and/or the writeObject method which
//    follows those definitions:
//    void readObject(ObjectInputStream ois)
//    void writeObject(ObjectOutputStream oos)
//
//    The class list will collect those method thru introspection at register
//    time.
//    Then, it is possible to instanciate and serialize/deserialize an object
//    from its class
//    without serializing its class name (just send a class index).

    public static final String[] PRESET_CLASS_NAMES = new String[]{
    	"java.util.HashMap",
		"java.util.HashSet",
		"network.Identification",
		"network.Validation",
		"network.ValidationAnswer",
    	"network.InetCommunicationAddress",
    	"network.ExtendedInetCommunicationAddress",
        "network.completenetwork.client.DummyMessage"
    };

    public static final Class[] PRIMITIVE_WRAPPER_CLASSES = new Class[]{
        java.lang.String.class,
        java.lang.Integer.class,
        java.lang.Float.class,
        java.lang.Double.class,
        java.lang.Boolean.class,
        java.lang.Character.class,
        java.lang.Long.class,
        java.lang.Byte.class,
        java.lang.Short.class
    };

    /**
     * Sentinel index standing for a null object.
     */
    private final static int NO_CLASS_INDEX = -1;

    private final static String READ_METHOD_NAME = "readObject";
    private final static String WRITE_METHOD_NAME = "writeObject";
    /**
     * Resolved once at class load; classForName turns a missing class into NoClassDefFoundError.
     */
    private final static Class[]  READ_PARAM_TYPES  = new Class[]{ classForName("java.io.ObjectInputStream") };
    private final static Class[]  WRITE_PARAM_TYPES  = new Class[]{ classForName("java.io.ObjectOutputStream")};


    /**
     * Inner class, so its constructor can ask the outer list whether the class is already known.
     */
    private class ClassEntry {

        ClassEntry(Class classId) {
            type = classId;
            // Entries for known classes keep null methods and a null constructor.
            if (!isRegistered(classId)) {
                readMethod = findMethod(READ_METHOD_NAME, READ_PARAM_TYPES);
                writeMethod = findMethod(WRITE_METHOD_NAME, WRITE_PARAM_TYPES);
                constructor = findDefaultConstructor();
            }
        }

        public Class getType() {
            return type;
        }

        public Method getReadMethod() {
            return readMethod;
        }

        public Method getWriteMethod() {
            return writeMethod;
        }

        public Constructor getConstructor() {
            return constructor;
        }

        private Method findMethod(String methodName, Class[] paramTypes) {
            try {
                // getDeclaredMethod finds the method only on this class, not inherited ones,
                // whatever its access; setAccessible allows private methods to be invoked.
                Method result = type.getDeclaredMethod(methodName, paramTypes);
                result.setAccessible(true);
                return result;
            } catch (NoSuchMethodException e) {
                assert false :
                    "Class '"+type.getName()+" doesn't implement '"+methodName+"' method : "+ e;
            } catch (SecurityException e) {
                assert false :
                    "Security error on getting '"+methodName+"' method in class '"+type.getName()+" : "+ e;
            }
            // Reached only when assertions are disabled, leaving the entry with a null method.
            return null;
        }

        private Constructor findDefaultConstructor() {
            try {
                Constructor result = type.getDeclaredConstructor(null);
                result.setAccessible(true);
                return result;
            } catch (NoSuchMethodException e) {
                assert false :
                    "Class '"+type.getName()+" must declare an empty constructor";
            } catch (SecurityException e) {
                assert false :
                    "Security error on getting empty constructor" +
                    "of class '"+type.getName()+" : "+ e;
            }

            return null;
        }

        private Class type;
        private Method readMethod;
        private Method writeMethod;
        private Constructor constructor;

    }

    /**
     * Each collection is wrapped so that every single call is synchronized; a class's position in
     * entries is its index.
     */
    private List entries = Collections.synchronizedList(new ArrayList());
    private Map classIndices = Collections.synchronizedMap(new HashMap());
    private Set knownClasses = Collections.synchronizedSet(new HashSet());

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, which lets it be used in
	 * the static field initializers above.
	 */
	public static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch( ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage()); 
		}
	}

	public static Class[] getReadParamTypes() {
		return READ_PARAM_TYPES;
	}

	public static Class[] getWriteParamTypes() {
		return WRITE_PARAM_TYPES;
	}


}
