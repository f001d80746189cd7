/*
 * Holds whether automatic race mode is on and how many races run per track, with serialization
 * hooks for the custom stream types.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangeAutomaticModeMessage extends Message {

    private boolean active;

    private int racesPerTrack;

    public ChangeAutomaticModeMessage(boolean active, int racesPerTrack) {
        this.racesPerTrack = racesPerTrack;
        this.active = active;
    }

    public int getRacesPerTrack() {
        return racesPerTrack;
    }

    public boolean getActive() {
        return active;
    }

    /**
     * Writes racesPerTrack before active, the reverse of the constructor's order; readObject must
     * keep this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ((CustomObjectOutput) out).writeSuperFields(this);
        out.writeInt(racesPerTrack);
        out.writeBoolean(active);
    }

    /**
     * Needs a TypedObjectInputStream; a plain ObjectInputStream fails the cast before anything is
     * read.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        ((TypedObjectInputStream) in).readSuperFields(this);
        racesPerTrack = in.readInt();
        active = in.readBoolean();
    }

    private ChangeAutomaticModeMessage() {
    }
}
