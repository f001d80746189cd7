/*
 * Carries the reason a connection was refused, serialized as a single UTF string.
 */
package network.completenetwork.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ConnectionRefusedMessage implements Serializable
{
    private String reason;

    public ConnectionRefusedMessage(String reason)
    {
        this.reason = reason;
    }

    public String getReason()
    {
        return reason;
    }

    private ConnectionRefusedMessage() {}

    private void readObject(ObjectInputStream in) throws IOException
    {
        // The reason must be non-null when written, because writeUTF cannot encode null.
        reason = in.readUTF();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeUTF(reason);
    }

}
