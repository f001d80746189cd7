/*
 * Carries the TutorialResult of a finished tutorial. Serialization writes the superclass fields
 * first and then the result through the custom stream's class-aware writer.
 */
package elmeno.agent.message;

import databaseitem.race.TutorialResult;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class TutorialResultMessage extends Message {

	private TutorialResult result;
	
	public TutorialResultMessage(final TutorialResult result){
		this.result = result;
	}

	private TutorialResultMessage() {
	}

	public TutorialResult getResult() {
		return result;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		final CustomObjectOutput output = (CustomObjectOutput) stream;
		output.writeSuperFields(this);
		// The explicit class must match the one readObject passes to readObjectOfClass, and the
		// result must come after the super fields on both sides.
		output.writeObjectOfClass(result, TutorialResult.class);
	}

	private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {
		final TypedObjectInputStream input = (TypedObjectInputStream) stream;
		input.readSuperFields(this);
		result = (TutorialResult) input.readObjectOfClass(TutorialResult.class);
	}
	
}
