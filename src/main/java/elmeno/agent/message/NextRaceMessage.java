/*
 * Tells receivers which race comes next and its time. Its serialization writes the superclass
 * fields, then the time as a float, then the race index squeezed into one byte.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class NextRaceMessage extends Message {
	
	// index of the next race
	private int raceIndex;
	
	// time of the next race
	private float time;
	
	public static final int STATE_READY = 1;
	public static final int STATE_RUNNING = 2;
	
	public NextRaceMessage(final int raceIndex, final float time){
		this.raceIndex = raceIndex;
		this.time = time;
	}

	private NextRaceMessage() {
	}

	public float getTime() {
		return time;
	}

	public int getRaceIndex() {
		return raceIndex;
	}

	/**
	 * time goes before raceIndex, and readObject reads them in that same order.
	 */
	private void writeObject(final ObjectOutputStream stream) throws IOException {
		((CustomObjectOutput) stream).writeSuperFields(this);
		stream.writeFloat(time);
		// the race index is sent as a single byte
		stream.writeByte(raceIndex);
	}

	private void readObject(final ObjectInputStream stream) throws IOException {
		((TypedObjectInputStream) stream).readSuperFields(this);
		time = stream.readFloat();
		// readByte sign-extends, so only indexes from -128 to 127 survive the round trip; an index
		// of 200 is sent as one byte and comes back as -56.
		raceIndex = stream.readByte();
	}
}
