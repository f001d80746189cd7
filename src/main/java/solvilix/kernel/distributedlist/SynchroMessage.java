/*
 * Ships a set of key/value pairs plus one extra payload object. Keys and values are parallel
 * arrays, so entry i of keys pairs with entry i of values. On the wire they appear as a count,
 * then alternating keys and values, then the payload. readObject rebuilds both arrays from that
 * single count.
 */
package solvilix.kernel.distributedlist;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class SynchroMessage extends Message {
    
    private String[] keys;
    
    private Object[] values;
    
    private Object payload;
    
    public SynchroMessage(String[] keys, Object[] values, Object payload) {
        this.keys = keys;
        this.values = values;
        this.payload = payload;
    }
    
    public String[] getKeys() {
        return keys;
    }
    
    public Object[] getValues() {
        return values;
    }
    
    public Object getPayload() {
        return payload;
    }
    
    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;
        
        // Both arrays must be the same length, but this is checked only when assertions are
        // enabled, and the loop below indexes values by keys.length.
        assert keys.length == values.length;
        
        // Write superclass fields & variables
        output.writeSuperFields(this);
        
        // Write this class fields & variables
        output.writeInt(keys.length);
        // Example: keys {a, b} with values {1, 2} are written as 2, a, 1, b, 2 and then the
        // payload.
        for (int i = 0; i < keys.length; i++) {
            output.writeUTF(keys[i]);
            output.writeObject(values[i]);
        }
        output.writeObject(payload);
    }
    
    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;
        
        // Read superclass fields & variables
        input.readSuperFields(this);
        
        // Read this class fields & variables
        int size = input.readInt();
        
        // Both arrays are sized from the one count read above, so they are equal in length after
        // deserialization.
        keys = new java.lang.String[size];
        values = new Object[size];
        
        for (int i = 0; i < keys.length; i++) {
            keys[i] = input.readUTF();
            values[i] = input.readObject();
        }
        
        payload = input.readObject();
    }
    
    private SynchroMessage() {
    }
    
    public static Class synchroMessageClass;
    
    public static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
