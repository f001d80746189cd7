/*
 * Pairs an arbitrary content object with a short code and serializes both after the superclass
 * fields. Content goes first and the code follows as a two-byte short; readObject reads them back
 * in that same order.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class CorrectionMessage extends Message {

    private Object content;

    private short code;

    public CorrectionMessage(Object content, short code) {
        this.content = content;
        this.code = code;
    }

    public Object getContent() {
        return content;
    }

    public short getCode() {
        return code;
    }

    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;

        // Write superclass fields & variables
        output.writeSuperFields(this);

        // Write this class fields & variables
        output.writeObject(content);
        // A short holds values from -32768 to 32767, so the code keeps that range end to end.
        output.writeShort(code);
    }

    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;

        // Read superclass fields & variables
        input.readSuperFields(this);

        // Read this class fields & variables
        content = input.readObject();
        code = input.readShort();
    }

    /**
     * Leaves code at 0 and content null until readObject runs.
     */
    private CorrectionMessage() {
    }

}
