/*
 * Holds two arbitrary objects and a short kind. They are serialized after the superclass fields as
 * first, second, kind, and read back in that order. It shares its simple name with the
 * distributedlist SynchroMessage, but it sits in a different package and has a different wire
 * layout.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class SynchroMessage extends Message {

    private Object first;

    private Object second;

    private short kind;

    public SynchroMessage(Object first, Object second, short kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public short getKind() {
        return kind;
    }

    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;

        // Write superclass fields & variables
        output.writeSuperFields(this);

        // Write this class fields & variables
        output.writeObject(first);
        output.writeObject(second);
        // The kind travels as a two-byte short, matching readShort on the reading side.
        output.writeShort(kind);
    }

    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;

        // Read superclass fields & variables
        input.readSuperFields(this);

        // Read this class fields & variables
        first = input.readObject();
        second = input.readObject();
        kind = input.readShort();
    }

    /**
     * Fields stay null and 0 until readObject fills them.
     */
    private SynchroMessage() {
    }

}
