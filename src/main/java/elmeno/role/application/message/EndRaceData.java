/*
 * Serializable end-of-race result holding place, time and score; its custom serializer sends place
 * as a byte, then time and score as floats.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class EndRaceData implements Serializable {
	
	private int place;
	
	private float time;
	
	private float score;

	public EndRaceData(int place, float time, float score) {
		this.place = place;
		this.time = time;
		this.score = score;
	}
	
	public float getTime() {
		return time;
	}
	
	public float getScore() {
		return score;
	}
	
	public int getPlace() {
		return place;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		// Place is narrowed to a byte, so only places from -128 to 127 survive; a place of 130
		// would not read back as 130.
		customOut.writeByte(this.place);
		customOut.writeFloat(this.time);
		customOut.writeFloat(this.score);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		// Field order must match writeObject exactly: byte place, float time, float score.
		this.place = customIn.readByte();
		this.time = customIn.readFloat();
		this.score = customIn.readFloat();
	}
	
	private EndRaceData() {
		
	}
	
}
