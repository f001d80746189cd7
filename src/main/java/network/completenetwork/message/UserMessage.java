/*
 * Wraps an application payload so that it travels as one serialized object. Only the payload is
 * written and read, so the payload must itself be serializable.
 */
package network.completenetwork.message;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserMessage implements Serializable
{
    private Object payload;

    public UserMessage(Object payload)
    {
        this.payload = payload;
    }

    public Object getPayload()
    {
        return payload;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeObject(payload);
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
        // A payload written as null is read back as null.
        payload = in.readObject();
    }
    
    private UserMessage()
    {
	    
    }
}
