/*
 * Lists the ships offered in a session as parallel name and id arrays, plus a duration.
 * Serialization writes the duration, a count, then name and id pairs, and readObject rebuilds both
 * arrays from that count.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangeShipSessionMessage extends Message {

    private String[] shipNames;

    private int[] shipIds;

    private float duration;

    public ChangeShipSessionMessage(String[] shipNames, int[] shipIds, float duration) {
        this.shipNames = shipNames;
        this.duration = duration;
        this.shipIds = shipIds;
    }

    public int[] getShipIds() {
        return shipIds;
    }

    public String[] getShipNames() {
        return shipNames;
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Both arrays must be non-null and shipIds at least as long as shipNames, since the loop
     * indexes shipIds by the length of shipNames.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        CustomObjectOutput customOut = (CustomObjectOutput) out;
        customOut.writeSuperFields(this);

        customOut.writeFloat(duration);
        // The count goes first so readObject can size both arrays before reading the pairs.
        customOut.writeByte(shipNames.length);
        for (int i = 0; i < shipNames.length; i++) {
            customOut.writeUTF(shipNames[i]);
            customOut.writeShort(shipIds[i]);

        }
    }

    private void readObject(ObjectInputStream in) throws IOException {
        TypedObjectInputStream typedInputStream = (TypedObjectInputStream) in;
        typedInputStream.readSuperFields(this);
        duration = typedInputStream.readFloat();

        // Both arrays get the same length, so a deserialized message always has parallel arrays.
        shipNames = new String[typedInputStream.readByte()];
        shipIds = new int[shipNames.length];
        for (int i = 0; i < shipNames.length; i++) {
            shipNames[i] = typedInputStream.readUTF();
            shipIds[i] = typedInputStream.readShort();
        }
    }

    private ChangeShipSessionMessage() {
    }
}
