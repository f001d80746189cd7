package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SteeringInputData message data of Steering. The message class list (ClassNames2) names it,
 * so the client and the server give it the same index; nothing in this
 * source builds one, so it carries no fields.
 */
public class Steering$SteeringInputData implements Serializable
{
    Steering$SteeringInputData()
    {
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
    }
}
