/*
 * Serializable message holding one integer position, sent on the wire as a single short through
 * the library's custom object streams.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ChangePosData implements Serializable {
	
	private int position;
	
	public ChangePosData(int pos) {
		this.position = pos;
	}
	
	public int getPosition() {
		return this.position;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		// Only a short is written, so a position outside -32768 to 32767 does not read back as the
		// same value.
		customOut.writeShort(this.position);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		this.position = customIn.readShort();
	}
	
	private ChangePosData() {
		
	}
	
}
