/*
 * Wraps one RaceResult for sending between agents. Serialization writes the superclass fields and
 * then the result through the custom stream's class-aware writer.
 */
package elmeno.agent.message;

import databaseitem.race.RaceResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class RaceResultMessage extends Message {

	private RaceResult result;

	public RaceResultMessage(final RaceResult result) {
		this.result = result;
	}

	private RaceResultMessage() {
	}

	public RaceResult getResult() {
		return result;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		final CustomObjectOutput output = (CustomObjectOutput) stream;
		output.writeSuperFields(this);
		// The class is passed explicitly here and again to readObjectOfClass on the read side;
		// both sides must name the same class or the read cannot match the write.
		output.writeObjectOfClass(result, RaceResult.class);
	}

	private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {
		final TypedObjectInputStream input = (TypedObjectInputStream) stream;
		input.readSuperFields(this);
		result = (RaceResult) input.readObjectOfClass(RaceResult.class);
	}
}
