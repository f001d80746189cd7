/*
 * Tells the receiver to drop the peer with the given identifier. The id is serialized as one
 * object and cast back to Comparable on read.
 */
package network.completenetwork.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PeerDeletionMessage implements Serializable
{
    private Comparable peerId;

    public PeerDeletionMessage(Comparable peerId)
    {
		this.peerId = peerId;
    }

    public Comparable getPeerId()
    {
		return peerId;
    }

    private PeerDeletionMessage(){}

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
		// An object in the stream that is not Comparable fails here with ClassCastException.
		peerId = (Comparable)in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
		out.writeObject(peerId);
    }
}
