package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class RequestChangeShipMessage extends Message {

	private int shipIndex;

	public RequestChangeShipMessage(final int shipIndex){
		this.shipIndex = shipIndex;
		
	}

	private RequestChangeShipMessage() {
	}

	public int getShipIndex() {
		return shipIndex;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		final CustomObjectOutput output = (CustomObjectOutput) stream;
		output.writeSuperFields(this);
		output.writeInt(shipIndex);
	}

	private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {
		final TypedObjectInputStream input = (TypedObjectInputStream) stream;
		input.readSuperFields(this);
		shipIndex = input.readInt();
	}
}
