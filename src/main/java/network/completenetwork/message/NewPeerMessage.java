/*
 * Announces a single peer: its address and its comparable identifier. writeObject sends the
 * address through the typed writer with the address class as the declared type, then the id as a
 * plain object. readObject reads them back in the same order.
 */
package network.completenetwork.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import network.ExtendedInetCommunicationAddress;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class NewPeerMessage implements Serializable
{
    private ExtendedInetCommunicationAddress peer;
    private Comparable peerId;
	
    public NewPeerMessage(ExtendedInetCommunicationAddress peer,Comparable peerId)
    {
		this.peer = peer;
		this.peerId = peerId;
    }

    public ExtendedInetCommunicationAddress getPeer()
    {
		return peer;
    }

	public Comparable getPeerId()
	{
		return peerId;
	}

    private NewPeerMessage(){}

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
		// Both directions cast the stream to the project's typed stream classes, so a plain Java
		// stream fails with ClassCastException.
		TypedObjectInputStream is = (TypedObjectInputStream)in;
		// The class is resolved once and cached in the shared static field; if it cannot be found,
		// the lookup throws NoClassDefFoundError.
		if(extendedAddressClass == null) extendedAddressClass = classForName("network.ExtendedInetCommunicationAddress");
		peer = (ExtendedInetCommunicationAddress)is.readObjectOfClass(extendedAddressClass);
		peerId = (Comparable)is.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
		CustomObjectOutput os = (CustomObjectOutput)out;
		if(extendedAddressClass == null) extendedAddressClass = classForName("network.ExtendedInetCommunicationAddress");
		os.writeObjectOfClass(peer,extendedAddressClass);
		os.writeObject(peerId);
    }
	
	public static Class extendedAddressClass;
	public static Class classForName(String s)
	{
		try { return Class.forName(s); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
