/*
 * Serializable message pairing a forward flag with a float offset, written as a boolean then a
 * float through the custom object streams.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class PrevNextData implements Serializable {

	private float offset;

	private boolean forward;

	public PrevNextData(boolean forward, float offset) {
		this.forward = forward;
		this.offset = offset;
	}

	public float getOffset() {
		return this.offset;
	}

	public boolean isForward() {
		return this.forward;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		// The flag precedes the offset on the wire and readObject reads them back in that order,
		// so both methods must change together.
		customOut.writeBoolean(this.forward);
		customOut.writeFloat(this.offset);
	}

	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		this.forward = customIn.readBoolean();
		this.offset = customIn.readFloat();
	}

	private PrevNextData() {

	}

}
