/*
 * Asks for a change of ship, identified by an int id, and serializes that id after the superclass
 * fields.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class RequestChangeShipMessage extends Message {

	private int shipId;

	public RequestChangeShipMessage(final int shipId){
		this.shipId = shipId;
		
	}

	private RequestChangeShipMessage() {
	}

	public int getShipId() {
		return shipId;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		final CustomObjectOutput output = (CustomObjectOutput) stream;
		output.writeSuperFields(this);
		// writeInt goes through the cast reference, but that is the same stream object, so the int
		// lands right after the super fields, where readInt expects it.
		output.writeInt(shipId);
	}

	private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {
		final TypedObjectInputStream input = (TypedObjectInputStream) stream;
		input.readSuperFields(this);
		shipId = input.readInt();
	}
}
