/*
 * Updates one vote: it names the vote by index and carries a float weight. Both values are
 * serialized after the superclass fields.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class UpdateVoteMessage extends Message {
	
	private int voteIndex;

	private float weight;
	
	public UpdateVoteMessage(final int voteIndex, final float weight){
		this.voteIndex = voteIndex;
		this.weight = weight;
	}

	private UpdateVoteMessage() {
	}

	public float getWeight() {
		return weight;
	}

	public int getVoteIndex() {
		return voteIndex;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		((CustomObjectOutput) stream).writeSuperFields(this);
		// The index goes before the weight and readObject reads them in that order; swapping the
		// order would read the int's bytes as a float.
		stream.writeInt(voteIndex);
		stream.writeFloat(weight);
	}

	private void readObject(final ObjectInputStream stream) throws IOException {
		((TypedObjectInputStream) stream).readSuperFields(this);
		voteIndex = stream.readInt();
		weight = stream.readFloat();
	}
}
