/*
 * Wraps one arbitrary object for delivery. It is serialized after the superclass fields as a
 * single object entry, which readObject reads back at the same position.
 */
package solvilix.kernel.distributedlist;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class UserDataMessage extends Message {
    
    private Object content;
    
    public UserDataMessage(Object content) {
        this.content = content;
    }
    
    public Object getContent() {
        return content;
    }
    
    /**
     * The cast means this works only on a CustomObjectOutput stream, and content goes through
     * writeObject, so that stream must be able to serialize it.
     */
    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;
        
        // Write superclass fields & variables
        output.writeSuperFields(this);
        
        // Write this class fields & variables
        output.writeObject(content);
    }
    
    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;
        
        // Read superclass fields & variables
        input.readSuperFields(this);
        
        // Read this class fields & variables
        content = input.readObject();
    }
    
    /**
     * Left empty; readObject assigns content.
     */
    private UserDataMessage() {
    }
    
}
