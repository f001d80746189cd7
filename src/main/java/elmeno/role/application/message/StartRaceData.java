/*
 * Serializable race-start message with lap count, start position, start speed and start time,
 * written by custom methods as two ints followed by two floats.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class StartRaceData implements Serializable {

	private int lapCount;
	
	private int startPosition;

	private float startSpeed;

	private float startTime;

	/**
	 * The constructor takes startPosition before lapCount, but the stream puts lapCount first;
	 * keep the two orders apart when editing.
	 */
	public StartRaceData(int startPosition, int lapCount, float startSpeed, float startTime) {
		this.startPosition = startPosition;
		this.startSpeed = startSpeed;
		this.startTime = startTime;
		this.lapCount = lapCount;
	}

	public int getStartPosition() {
		return this.startPosition;
	}

	public int getLapCount() {
		return this.lapCount;
	}
	
	public float getStartSpeed() {
		return this.startSpeed;
	}

	public float getStartTime() {
		return this.startTime;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		customOut.writeInt(this.lapCount);
		customOut.writeInt(this.startPosition);
		customOut.writeFloat(this.startSpeed);
		customOut.writeFloat(this.startTime);
	}

	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		// Mirrors the order in writeObject exactly: lapCount, startPosition, startSpeed,
		// startTime; any swap would put the lap count into the start position.
		this.lapCount = customIn.readInt();
		this.startPosition = customIn.readInt();
		this.startSpeed = customIn.readFloat();
		this.startTime = customIn.readFloat();
	}

	private StartRaceData() {

	}

}
