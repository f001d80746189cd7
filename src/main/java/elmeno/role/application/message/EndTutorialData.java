/*
 * Serializable tutorial outcome holding a completion flag and a float time, serialized by custom
 * methods as a boolean followed by a float.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class EndTutorialData implements Serializable {
	
	private float time;

	private boolean completed;
	
	public EndTutorialData(boolean completed, float time) {
		this.completed = completed;
		this.time = time;
	}
	
	/**
	 * @return The time the player needed for this tutorial
	 */
	public float getTime() {
		return time;
	}
	
	/**
	 * @return true if completed, false if failed 
	 */
	public boolean isCompleted() {
		return completed;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		// The completion flag goes first, then the time, matching the constructor's argument
		// order; readObject must read them in this same order.
		customOut.writeBoolean(this.completed);
		customOut.writeFloat(this.time);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		// The cast needs the library's TypedObjectInputStream; a standard ObjectInputStream raises
		// ClassCastException here.
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		this.completed = customIn.readBoolean();
		this.time = customIn.readFloat();
	}
	
	@SuppressWarnings("unused")
	private EndTutorialData() {
		
	}
	
}
