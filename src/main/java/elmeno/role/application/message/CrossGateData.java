/*
 * Serializable message reporting a gate index and a float distance, encoded as a short followed by
 * a float through the custom streams.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class CrossGateData implements Serializable {
	
	private int gateIndex;
	
	private float gateDistance;
	
	public CrossGateData(int index, float distance) {
		this.gateIndex = index;
		this.gateDistance = distance;
	}
	
	public int getGateIndex() {
		return this.gateIndex;
	}
	
	public float getGateDistance() {
		return this.gateDistance;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		// The index goes out as a short, so it must fit in 16 signed bits to survive the round
		// trip.
		customOut.writeShort(this.gateIndex);
		customOut.writeFloat(this.gateDistance);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		// Reads in the same order as writeObject, short then float; changing one side without the
		// other corrupts the distance.
		this.gateIndex = customIn.readShort();
		this.gateDistance = customIn.readFloat();
	}
	
	private CrossGateData() {
		
	}
	
}
