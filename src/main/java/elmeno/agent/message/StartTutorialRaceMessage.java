/*
 * Has no fields of its own and signals only through its type. Its serialization hooks write and
 * read just the superclass fields through the custom stream types.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class StartTutorialRaceMessage extends Message {

	public StartTutorialRaceMessage() {
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		((CustomObjectOutput) stream).writeSuperFields(this);
	}

	private void readObject(final ObjectInputStream stream) throws IOException {
		((TypedObjectInputStream) stream).readSuperFields(this);
	}

}
