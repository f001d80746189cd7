/*
 * Serializable message carrying an x and y point; its custom writeObject and readObject send just
 * the two floats, x then y, and require the library's CustomObjectOutput and
 * TypedObjectInputStream streams.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class CancelRaceData implements Serializable {

	private float pointX;

	private float pointY;

	public CancelRaceData(float pointX, float pointY) {
		this.pointX = pointX;
		this.pointY = pointY;
	}

	public float getPointX() {
		return this.pointX;
	}

	public float getPointY() {
		return this.pointY;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		// The cast fails with ClassCastException on a plain ObjectOutputStream, so this class can
		// only be written through the custom stream.
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		customOut.writeFloat(this.pointX);
		customOut.writeFloat(this.pointY);
	}

	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		this.pointX = customIn.readFloat();
		this.pointY = customIn.readFloat();
	}

	private CancelRaceData() {

	}

}
