/*
 * Answer to a ship action request: the request id it answers, a value, and whether the request was
 * accepted, serialized as two ints and a boolean after the superclass fields.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangeShipActionAnswerMessage extends Message {
    private int requestId;

    private int value;

    private boolean accepted;

    public ChangeShipActionAnswerMessage(int requestId, int value, boolean accepted) {
        this.requestId = requestId;
        this.value = value;
        this.accepted = accepted;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean getAccepted() {
        return accepted;
    }

    public int getValue() {
        return value;
    }

    /**
     * The cast requires a CustomObjectOutput; superclass fields go first so readObject restores
     * them before these three fields, in this exact order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ((CustomObjectOutput) out).writeSuperFields(this);
        out.writeInt(requestId);
        out.writeInt(value);
        out.writeBoolean(accepted);
    }

    /**
     * Must read requestId, value and accepted in the order writeObject writes them.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        ((TypedObjectInputStream) in).readSuperFields(this);
        requestId = in.readInt();
        value = in.readInt();
        accepted = in.readBoolean();
    }

    private ChangeShipActionAnswerMessage() {
    }
}
