/*
 * Asks to turn the action with a given id on or off, serializing the id and flag after the
 * superclass fields.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangeShipActionRequestMessage extends Message {

    private int actionId;

    private boolean enabled;

    public ChangeShipActionRequestMessage(int actionId, boolean enabled) {
        this.actionId = actionId;
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getActionId() {
        return actionId;
    }

    /**
     * The order here, actionId then enabled, is the wire format, and readObject mirrors it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ((CustomObjectOutput) out).writeSuperFields(this);
        out.writeInt(actionId);
        out.writeBoolean(enabled);
    }

    /**
     * Works only on a TypedObjectInputStream; other streams fail the cast before reading.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        ((TypedObjectInputStream) in).readSuperFields(this);
        actionId = in.readInt();
        enabled = in.readBoolean();
    }

    private ChangeShipActionRequestMessage() {
    }
}
