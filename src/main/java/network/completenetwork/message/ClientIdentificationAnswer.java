/*
 * The server's reply to a successful client identification, carrying address parameters back to
 * the client. Serialization writes only the address object, so readObject reads exactly one object
 * and casts it.
 */
package network.completenetwork.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import network.ExtendedInetCommunicationAddress;

/**
 * This message is used as follow:
 * <li> Successful Client Identification: send back address parameters to the Client
 */
public class ClientIdentificationAnswer implements Serializable
{
    private ExtendedInetCommunicationAddress address;

    public ClientIdentificationAnswer(ExtendedInetCommunicationAddress address)
    {
        this.address = address;
    }

    public ExtendedInetCommunicationAddress getAddress()
    {
        return address;
    }

    private ClientIdentificationAnswer() {}

    private void readObject(ObjectInputStream in)
            throws ClassNotFoundException, IOException
    {
        // A null address is read back as null, and an object of any other type fails the cast.
        address = (ExtendedInetCommunicationAddress)in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeObject(address);
    }
}
