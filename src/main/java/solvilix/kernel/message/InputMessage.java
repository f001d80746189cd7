/*
 * Carries a content object, a boolean flag and a float value. The flag and content are fixed at
 * construction, while the value is set afterwards through setValue. All three are serialized after
 * the superclass fields in the order content, flag, value.
 */
package solvilix.kernel.message;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class InputMessage extends Message {

    private Object content;

    private boolean flag;

    private float value;

    public InputMessage(boolean flag, Object content) {
        this.content = content;
        this.flag = flag;
    }

    /**
     * Until this is called the value is 0.0f, and that is the value that gets serialized.
     */
    public void setValue(float value) {
        this.value = value;
    }

    public Object getContent() {
        return content;
    }

    public boolean getFlag() {
        return flag;
    }

    public float getValue() {
        return value;
    }

    private void writeObject(ObjectOutputStream s) throws java.io.IOException {
        CustomObjectOutput output = (CustomObjectOutput) s;

        // Write superclass fields & variables
        output.writeSuperFields(this);

        // Write this class fields & variables
        output.writeObject(content);
        output.writeBoolean(flag);
        output.writeFloat(value);
    }

    private void readObject(ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        TypedObjectInputStream input = (TypedObjectInputStream) s;

        // Read superclass fields & variables
        input.readSuperFields(this);

        // Read this class fields & variables
        content = input.readObject();
        flag = input.readBoolean();
        // The read order must match writeObject exactly: content, then flag, then value.
        value = input.readFloat();
    }

    private InputMessage() {
    }

}
