/*
 * Describes an interaction of a given type, sent from an origin actor address to a target actor
 * address, with a content object attached. Serialization writes the superclass fields, the type
 * string, the target, the origin and finally the content. The addresses go out target first, the
 * reverse of the constructor's parameter order. Both addresses are written with an ActorAddress
 * class handle that is looked up by name once and cached in actorAddressClass.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import solvilix.kernel.ActorAddress;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class InteractionMessage extends Message {

    private String type;
    
    private ActorAddress origin;
    
    private ActorAddress target;
    
    private Object content;
    
    public InteractionMessage(String type, ActorAddress origin, ActorAddress target, Object content) {
        this.type = type;
        this.origin = origin;
        this.target = target;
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
    
    public ActorAddress getTarget() {
        return target;
    }
    
    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;
        
        // Write superclass fields & variables
        output.writeSuperFields(this);
        
        // Write this class fields & variables
        output.writeUTF(type);
        // Target comes before origin here, and readObject reads target and then origin, so both
        // sides must change together if this order changes.
        output.writeObjectOfClass(target, (InteractionMessage.actorAddressClass == null ? (InteractionMessage.actorAddressClass = InteractionMessage.loadClass("solvilix.kernel.ActorAddress")) : InteractionMessage.actorAddressClass));
        output.writeObjectOfClass(origin, (InteractionMessage.actorAddressClass == null ? (InteractionMessage.actorAddressClass = InteractionMessage.loadClass("solvilix.kernel.ActorAddress")) : InteractionMessage.actorAddressClass));
        output.writeObject(content);
    }
    
    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;
        
        // Read superclass fields & variables
        input.readSuperFields(this);
        
        // Read this class fields & variables
        type = input.readUTF();
        target = (ActorAddress) input.readObjectOfClass((InteractionMessage.actorAddressClass == null ? (InteractionMessage.actorAddressClass = InteractionMessage.loadClass("solvilix.kernel.ActorAddress")) : InteractionMessage.actorAddressClass));
        origin = (ActorAddress) input.readObjectOfClass((InteractionMessage.actorAddressClass == null ? (InteractionMessage.actorAddressClass = InteractionMessage.loadClass("solvilix.kernel.ActorAddress")) : InteractionMessage.actorAddressClass));
        content = input.readObject();
    }
    
    private InteractionMessage() {
    }
    
    /**
     * Starts null and is filled on the first serialization or deserialization; if two first uses
     * overlap, each may call loadClass, and both get the same Class from Class.forName.
     */
    public static Class actorAddressClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lazy
     * lookups inside expressions need no try block.
     */
    public static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
