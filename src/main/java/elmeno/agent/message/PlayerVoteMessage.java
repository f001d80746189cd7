/*
 * Carries one player's vote as an int, serialized as the superclass fields followed by that int.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class PlayerVoteMessage extends Message {

	private int vote;

	public PlayerVoteMessage(final int vote) {
		this.vote = vote;
	}

	private PlayerVoteMessage() {
	}

	public int getVote() {
		return vote;
	}

	private void writeObject(final ObjectOutputStream stream) throws IOException {
		((CustomObjectOutput) stream).writeSuperFields(this);
		stream.writeInt(vote);
	}

	/**
	 * The stream is positional, so the super fields must be consumed first, exactly where
	 * writeObject put them, before the int can be read.
	 */
	private void readObject(final ObjectInputStream stream) throws IOException {
		((TypedObjectInputStream) stream).readSuperFields(this);
		vote = stream.readInt();
	}
}
