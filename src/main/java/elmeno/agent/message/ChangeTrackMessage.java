/*
 * Describes a track change: mode, track id, lap count, whether the track runs inverted, and a min
 * and max value. The serialization hooks write these in a fixed order after the superclass fields.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangeTrackMessage extends Message {

    private int trackId;

    private float maxValue, minValue;

    private String mode;

    private int lapNumber;

    private boolean inverseTrack;

    /**
     * min comes before max here, the same order the values are written in, though the fields are
     * declared max first.
     */
    public ChangeTrackMessage(String mode, int trackId, int lapNumber,
            boolean inverseTrack, float minValue, float maxValue) {
        this.mode = mode;
        this.trackId = trackId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.lapNumber = lapNumber;
        this.inverseTrack = inverseTrack;
    }

    public String getMode() {
        return mode;
    }

    public int getTrackId() {
        return trackId;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public int getLapNumber() {
        return lapNumber;
    }

    public boolean getInverseTrack() {
        return inverseTrack;
    }

    /**
     * mode is written with writeUTF, so it must be non-null. The order mode, trackId, min, max,
     * lapNumber, inverseTrack is the wire format.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        CustomObjectOutput customOut = (CustomObjectOutput) out;
        customOut.writeSuperFields(this);
        out.writeUTF(mode);
        out.writeInt(trackId);
        customOut.writeFloat(minValue);
        customOut.writeFloat(maxValue);
        customOut.writeInt(lapNumber);
        customOut.writeBoolean(inverseTrack);
    }

    /**
     * Reads the same six values in the same order; calls on in and on typedInputStream read one
     * stream, since both refer to the same object.
     */
    private void readObject(ObjectInputStream in) throws IOException {
        TypedObjectInputStream typedInputStream = (TypedObjectInputStream) in;
        typedInputStream.readSuperFields(this);
        mode = in.readUTF();
        trackId = in.readInt();
        minValue = typedInputStream.readFloat();
        maxValue = typedInputStream.readFloat();
        lapNumber = typedInputStream.readInt();
        inverseTrack = typedInputStream.readBoolean();
    }

    private ChangeTrackMessage() {
    }
}
