package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Step1InputData message data of TriRepartitor. The message class list (ClassNames2) names it,
 * so the client and the server give it the same index; nothing in this
 * source builds one, so it carries no fields.
 */
public class TriRepartitor$Step1InputData implements Serializable
{
    TriRepartitor$Step1InputData()
    {
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
    }
}
