/*
 * Reports a reaction of a given type from an origin actor address, carrying a content object.
 * Serialization writes the superclass fields, then type, origin and content, and readObject
 * restores them in the same order. The origin is written with an explicit ActorAddress class
 * handle, loaded by name on first use and kept in actorAddressClass.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import solvilix.kernel.ActorAddress;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class ReactionMessage extends Message {

    private String type;
    
    private ActorAddress origin;
    
    private Object content;
    
    public ReactionMessage(String type, ActorAddress origin, Object content) {
        this.type = type;
        this.origin = origin;
        this.content = content;
    }
    
    public String getType() {
        return type;
    }
    
    public Object getContent() {
        return content;
    }
    
    public ActorAddress getOrigin() {
        return origin;
    }
    
    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;
        
        // Write superclass fields & variables
        output.writeSuperFields(this);
        
        // Write this class fields & variables
        output.writeUTF(type);
        // The ternary loads the class only while actorAddressClass is still null; later calls
        // reuse the cached handle.
        output.writeObjectOfClass(origin, (ReactionMessage.actorAddressClass == null ? (ReactionMessage.actorAddressClass = ReactionMessage.loadClass("solvilix.kernel.ActorAddress")) : ReactionMessage.actorAddressClass));
        output.writeObject(content);
    }
    
    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;
        
        // Read superclass fields & variables
        input.readSuperFields(this);
        
        // Read this class fields & variables
        type = input.readUTF();
        origin = (ActorAddress) input.readObjectOfClass((ReactionMessage.actorAddressClass == null ? (ReactionMessage.actorAddressClass = ReactionMessage.loadClass("solvilix.kernel.ActorAddress")) : ReactionMessage.actorAddressClass));
        content = input.readObject();
    }
    
    private ReactionMessage() {
    }
    
    /**
     * This field is separate from InteractionMessage.actorAddressClass, so each class looks up
     * ActorAddress on its own.
     */
    public static Class actorAddressClass;
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so callers inside expressions need not
     * handle a checked exception.
     */
    public static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
