/*
 * Announces a batch of peers, pairing each address with the identifier at the same index.
 * Serialization writes a 16-bit count, then for each index the address through the typed writer
 * and the id as a plain object. readObject rebuilds both arrays in that order. Both directions
 * need the custom stream types and cache the address class in a static field.
 */
package network.completenetwork.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import network.ExtendedInetCommunicationAddress;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class NewPeerListMessage implements Serializable
{
    private ExtendedInetCommunicationAddress peers[];
    private Comparable peerIds[];
    /**
     * True when assertions are off for this class; it resolves the class through ownClass the
     * first time.
     */
    private static final boolean assertionsDisabled= !((NewPeerListMessage.ownClass == null) ? (NewPeerListMessage.ownClass = classForName("network.completenetwork.message.NewPeerListMessage")) : NewPeerListMessage.ownClass).desiredAssertionStatus();

    public NewPeerListMessage(ExtendedInetCommunicationAddress peers[],
							  Comparable peerIds[])
    {
		this.peers = peers;
		this.peerIds = peerIds;
		// Only when assertions are enabled, this rejects arrays of different lengths, such as 3
		// peers and 2 ids.
		if (!assertionsDisabled && peers.length != peerIds.length) throw new AssertionError();
    }

    public ExtendedInetCommunicationAddress[] getPeers()
    {
        return peers;
    }

    public Comparable[] getPeerIds()
    {
		return peerIds;
    }

    private NewPeerListMessage(){}

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
		TypedObjectInputStream is = (TypedObjectInputStream)in;
		// The count is read unsigned to match the short written below, so it ranges from 0 to
		// 65535; a count of 0 yields two empty arrays.
		int nb = is.readUnsignedShort();
		peers = new ExtendedInetCommunicationAddress[nb];
		peerIds = new Comparable[nb];
		
		for (int i=0; i<nb; i++)
		{
			if(extendedAddressClass==null) extendedAddressClass = classForName("network.ExtendedInetCommunicationAddress");
			peers[i] = (ExtendedInetCommunicationAddress)is.readObjectOfClass(extendedAddressClass);
			peerIds[i] = (Comparable)is.readObject();
		}
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
		CustomObjectOutput os = (CustomObjectOutput)out;
		// Only the low 16 bits of the length are written. peerIds is indexed by the peers loop, so
		// it must be at least as long as peers.
		os.writeShort(peers.length);
		for(int i=0; i<peers.length; i++)
		{
		    if(extendedAddressClass==null) extendedAddressClass = classForName("network.ExtendedInetCommunicationAddress");
			os.writeObjectOfClass(peers[i],extendedAddressClass);
	
			os.writeObject(peerIds[i]);
		}
    }

	// lazily resolved class references
    public static  Class extendedAddressClass;
    public static  Class ownClass;
    public static Class classForName(String s)
    {
		try { return Class.forName(s); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
