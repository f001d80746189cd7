/*
 * Carries the announcement of a new vote: a vote type, a player name, a topic, the sender's
 * address and a rectangle given by x, y, width and height. The constructor sets every field and
 * the getters only read them back. The private writeObject and readObject hooks define a fixed
 * field-by-field layout, so both must keep the same order.
 */
package elmeno.agent.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import talraren.kernel.AgentAddress;
import talraren.kernel.Message;

import unnamed.TypedObjectInputStream;
import unnamed.CustomObjectOutput;

public class NewVoteMessage extends Message {

	private AgentAddress sender;
	
	private float x;
	private float y;
	private float height;
	private float width;

	// vote id
	private int voteType;
	
	// player name
	private String playerName;

	// topic
	private String topic;
	
	public NewVoteMessage(final int voteType, final String playerName,
			final String topic, final float x, final float y, final float width, final float height, final AgentAddress sender) {
		this.voteType = voteType;
		this.playerName = playerName;
		
		this.sender = sender;

		this.topic = topic;
		
		this.x = x;
		this.y = y;
		
		this.height = height;
		this.width = width;
	}

	private NewVoteMessage() {
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public AgentAddress getSender() {
		return sender;
	}

	public String getPlayerName() {
		return playerName;
	}

	public int getVoteType() {
		return voteType;
	}

	public float getX() {
		return x;
	}

	public String getTopic() {
		return topic;
	}

	/**
	 * The cast means only a CustomObjectOutput can serialize this message; any other
	 * ObjectOutputStream fails with ClassCastException before anything is written.
	 */
	private void writeObject(final ObjectOutputStream stream) throws IOException {
		final CustomObjectOutput output = (CustomObjectOutput) stream;
		output.writeSuperFields(this);
		stream.writeInt(voteType);
		// writeUTF throws NullPointerException on a null playerName and UTFDataFormatException
		// once its encoding passes 65535 bytes, while topic goes through writeObject and may be
		// null.
		stream.writeUTF(playerName);
		stream.writeObject(topic);
		output.writeObjectOfClass(sender, AgentAddress.class);
		stream.writeFloat(x);
		stream.writeFloat(y);
		stream.writeFloat(width);
		stream.writeFloat(height);
	}

	private void readObject(final ObjectInputStream stream) throws ClassNotFoundException, IOException {
		final TypedObjectInputStream input = (TypedObjectInputStream) stream;
		input.readSuperFields(this);
		// Reads come in exactly the order writeObject used: super fields, int, UTF string, object,
		// address, then x, y, width, height; swapping any two float reads would silently swap
		// those values.
		voteType = stream.readInt();
		playerName = stream.readUTF();
		topic = (String) stream.readObject();
		sender = (AgentAddress) input.readObjectOfClass(AgentAddress.class);
		x = stream.readFloat();
		y = stream.readFloat();
		width = stream.readFloat();
		height = stream.readFloat();
	}
}
