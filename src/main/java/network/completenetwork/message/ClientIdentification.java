/*
 * Carries a client's identity to the server: its name, version, address, port, a secure flag and
 * an opaque token. The custom writeObject and readObject define the wire layout field by field, so
 * the two must list the fields in the same order.
 */
package network.completenetwork.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;

import unnamed.AddressCodec;

/**
 * This message is send by the client to the server to tell who he is
 */
public class ClientIdentification implements Serializable
{
    private String clientName;
    private String clientVersion;
    private InetAddress address;
    private int port;
    private boolean secure;
    private Object token;

    public ClientIdentification(String clientName,
                                InetAddress address, int port,
                                boolean secure, String clientVersion,
                                Object token)
    {
        this.clientName = clientName;
        this.address = address;
        this.port =port;
        this.secure = secure;
        this.token = token;
        this.clientVersion = clientVersion;
    }

    public String getClientName()
    {
        return clientName;
    }

    public InetAddress getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public Object getToken()
    {
        return token;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    private ClientIdentification() {}

    /**
     * Reads in exactly the order writeObject writes: name, address, port, secure flag, token,
     * version. Reordering either method leaves the stream unreadable.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException,IOException
    {
        clientName = in.readUTF();
        address = AddressCodec.readAddress(in);
        // The port travels as two bytes and is read back unsigned, so values from 0 to 65535
        // round-trip; for example, 8080 comes back as 8080.
        port = in.readUnsignedShort();
        secure = in.readBoolean();
        token = in.readObject();
        clientVersion = in.readUTF();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // clientName and clientVersion must be non-null and at most 65535 encoded bytes, because
        // writeUTF cannot encode anything else.
        out.writeUTF(clientName);
        AddressCodec.writeAddress(out, address);
        out.writeShort(port);
        out.writeBoolean(secure);
        out.writeObject(token);
        out.writeUTF(clientVersion);
    }

}
