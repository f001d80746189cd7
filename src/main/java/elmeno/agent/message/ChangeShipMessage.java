/*
 * Names a ship id with an x and y position and writes them after the superclass fields as one int
 * and two floats through the custom stream types.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangeShipMessage extends Message {

    private int shipId;

    private float positionY;

    private float positionX;

    /**
     * px fills positionX and py fills positionY.
     */
    public ChangeShipMessage(int shipId, float px, float py) {
        this.shipId = shipId;
        this.positionX = px;
        this.positionY = py;
    }

    public int getShipId() {
        return shipId;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    /**
     * x is written before y, and readObject relies on that order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        CustomObjectOutput customOut = (CustomObjectOutput) out;
        customOut.writeSuperFields(this);
        customOut.writeInt(shipId);
        customOut.writeFloat(positionX);
        customOut.writeFloat(positionY);
    }

    /**
     * Mirror of writeObject: id, then x, then y; swapping the two float reads would silently
     * exchange the coordinates with no error.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException,
            IOException {
        TypedObjectInputStream typedInputStream = (TypedObjectInputStream) in;
        typedInputStream.readSuperFields(this);
        shipId = typedInputStream.readInt();
        positionX = typedInputStream.readFloat();
        positionY = typedInputStream.readFloat();
    }

    private ChangeShipMessage() {
    }
}
