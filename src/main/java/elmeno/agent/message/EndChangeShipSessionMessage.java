/*
 * Reports the result of a ship change session: the chosen ship id, final time and time bonus,
 * serialized as an int and two floats.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class EndChangeShipSessionMessage extends Message {

    private int shipId;

    private float timeBonus;

    private float finalTime;

    /**
     * The constructor takes finalTime before timeBonus, matching the write order.
     */
    public EndChangeShipSessionMessage(int shipId, float finalTime, float timeBonus) {
        // The non-negative id check runs only with assertions enabled and is not repeated in
        // readObject.
        assert shipId >= 0;
        this.shipId = shipId;
        this.finalTime = finalTime;
        this.timeBonus = timeBonus;
    }

    public int getShipId() {
        return shipId;
    }

    public float getTimeBonus() {
        return timeBonus;
    }

    public float getFinalTime() {
        return finalTime;
    }

    /**
     * The order shipId, finalTime, timeBonus is the wire format shared with readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        CustomObjectOutput customOut = (CustomObjectOutput) out;
        customOut.writeSuperFields(this);
        customOut.writeInt(shipId);
        customOut.writeFloat(finalTime);
        customOut.writeFloat(timeBonus);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        TypedObjectInputStream typedInputStream = (TypedObjectInputStream) in;
        typedInputStream.readSuperFields(this);
        shipId = typedInputStream.readInt();
        finalTime = typedInputStream.readFloat();
        timeBonus = typedInputStream.readFloat();
    }

    private EndChangeShipSessionMessage() {
    }
}
