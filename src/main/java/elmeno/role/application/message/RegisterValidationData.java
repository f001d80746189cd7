/*
 * Serializable message with no fields, whose empty writeObject and readObject put no field data on
 * the stream, so only its type carries meaning.
 */
package elmeno.role.application.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RegisterValidationData implements Serializable {
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		
	}
	
	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		
	}
	
}
