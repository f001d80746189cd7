/*
 * Serializable message holding one float lap time, the only value its custom writeObject and
 * readObject put on the stream.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class EndLapData implements Serializable {
	
	private float lapTime;
	
	public EndLapData(float lapTime) {
		this.lapTime = lapTime;
	}
	
	public float getLapTime() {
		return this.lapTime;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The cast requires the library's custom stream; a plain ObjectOutputStream makes this
		// method fail with ClassCastException.
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		customOut.writeFloat(this.lapTime);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		this.lapTime = customIn.readFloat();
	}
	
	private EndLapData() {
		
	}
	
}
