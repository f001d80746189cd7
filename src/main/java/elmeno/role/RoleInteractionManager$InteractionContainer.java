/*
 * Carries an object plus two indices and serializes them compactly, with each index stored as a
 * short.
 */
package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RoleInteractionManager$InteractionContainer implements Serializable {

    private int secondIndex;
    private int firstIndex;
    private Object content;

    public RoleInteractionManager$InteractionContainer(int first, int second, Object o) {
        secondIndex = second;
        firstIndex = first;
        content = o;
    }

    public int getSecondIndex() {
        return secondIndex;
    }
    public int getFirstIndex() {
        return firstIndex;
    }
    public Object getContent() {
        return content;
    }

    /**
     * Narrows each index to 16 bits, so values outside -32768 to 32767 change on a round trip; for
     * example, 40000 reads back as -25536. readObject must keep the same order: second index,
     * first index, content.
     */
    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException {
        objectoutputstream.writeShort(secondIndex);
        objectoutputstream.writeShort(firstIndex);
        objectoutputstream.writeObject(content);
    }
    private void readObject(ObjectInputStream objectinputstream)
        throws ClassNotFoundException, IOException {
        secondIndex = objectinputstream.readShort();
        firstIndex = objectinputstream.readShort();
        content = objectinputstream.readObject();
    }

    private RoleInteractionManager$InteractionContainer() {
    }

}
