/*
 * Carries a payload object, a double value and an address, which is set after construction and may
 * be null, and serializes them in a fixed order. Writing casts the stream to CustomObjectOutput
 * and reading casts it to TypedObjectInputStream, so any other stream type fails with
 * ClassCastException.
 */
package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public final class RoleMessage implements Serializable {

    private RoleAddress address;
    private Object payload;
    private double value;
    /**
     * Cached RoleAddress class, resolved on first serialization and shared by all instances.
     */
    public static Class roleAddressClass;

    public RoleMessage(Object obj) {
        payload = obj;
    }

    public RoleAddress getAddress() {
        return address;
    }

    public Object getPayload() {
        return payload;
    }

    public double getValue() {
        return value;
    }


    public void setAddress(RoleAddress roleaddress) {
        address = roleaddress;
    }

    public void setValue(double d) {
        value = d;
    }

    /**
     * Field order here (address, payload, value) must match readObject, or reads return misaligned
     * data.
     */
    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException {
        ((CustomObjectOutput) objectoutputstream).writeObjectOfClass(address, roleAddressClass == null ? (roleAddressClass = classForName("elmeno.role.RoleAddress")) : roleAddressClass);
        objectoutputstream.writeObject(payload);
        objectoutputstream.writeDouble(value);
    }

    private void readObject(ObjectInputStream objectinputstream)
        throws ClassNotFoundException, IOException {
        TypedObjectInputStream typedStream = (TypedObjectInputStream)objectinputstream;
        address = (RoleAddress)typedStream.readObjectOfClass(roleAddressClass == null ? (roleAddressClass = classForName("elmeno.role.RoleAddress")) : roleAddressClass);
        payload = objectinputstream.readObject();
        value = objectinputstream.readDouble();
    }

    private RoleMessage() {
    }

    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // Rethrows as an Error so callers need not declare the checked exception; the message
            // is kept.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
