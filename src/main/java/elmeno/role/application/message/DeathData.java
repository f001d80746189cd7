/*
 * Serializable message carrying a cause string, written as one object through the custom output
 * stream and read back with a String cast.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class DeathData implements Serializable {
	
	private String cause;
	
	public DeathData(String cause) {
		this.cause = cause;
	}
	
	public String getCause() {
		return cause;
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		CustomObjectOutput customOut = (CustomObjectOutput)stream;
		customOut.writeObject(this.cause);
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		TypedObjectInputStream customIn = (TypedObjectInputStream)stream;
		// The cast throws ClassCastException if the stream holds anything other than a String at
		// this position.
		this.cause = (String)customIn.readObject();
	}
	
	private DeathData() {
		
	}

}
