package solvilix.kernel.distributedlist;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * DataContainer message data of DistributedList. The message class list (MessageClassNames) names it,
 * so the client and the server give it the same index; nothing in this
 * source builds one, so it carries no fields.
 */
public class DistributedList$DataContainer implements Serializable
{
    DistributedList$DataContainer()
    {
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
    }
}
