/*
 * Identifies a role as an actor address plus a role index. It caches an "address:index" string for
 * toString, and it serializes itself through typed stream calls instead of default field writing.
 */
package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import solvilix.kernel.ActorAddress;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class RoleAddress implements Serializable {

    private String description;
    private ActorAddress actorAddress;
    private int roleIndex;
    public static Class actorAddressClass;


    /**
     * Builds the description at once, so toString only returns the cached string. An address
     * printing as X with index 3 gives X:3, and a null address gives null:3.
     */
    public RoleAddress(int roleIndex, ActorAddress actorAddress) {
        this.roleIndex = roleIndex;
        this.actorAddress = actorAddress;
        buildDescription();
    }

    public String toString() {
        return description;
    }

    public int getRoleIndex() {
        return roleIndex;
    }

    public ActorAddress getActorAddress() {
        return actorAddress;
    }

    private void buildDescription() {
        description = String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(actorAddress)))).append(":").append(roleIndex)));
    }

    /**
     * Writes the actor address tagged with the ActorAddress class, then the index, and never
     * writes description. The cast means only a CustomObjectOutput can serialize this object.
     */
    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException {
        ((CustomObjectOutput) objectoutputstream).writeObjectOfClass(actorAddress, actorAddressClass == null ? (actorAddressClass = classForName("solvilix.kernel.ActorAddress")) : actorAddressClass);
        objectoutputstream.writeInt(roleIndex);
    }

    /**
     * Reads the fields in the same order writeObject wrote them. It then rebuilds description,
     * which would otherwise stay null after deserialization.
     */
    private void readObject(ObjectInputStream objectinputstream)
        throws ClassNotFoundException, IOException {
        actorAddress = (ActorAddress)((TypedObjectInputStream)objectinputstream).readObjectOfClass(actorAddressClass == null ? (actorAddressClass = classForName("solvilix.kernel.ActorAddress")) : actorAddressClass);
        roleIndex = objectinputstream.readInt();
        buildDescription();
    }

    private RoleAddress() {
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the lazy actorAddressClass lookup
     * needs no checked handling.
     */
    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
