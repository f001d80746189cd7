package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import solvilix.kernel.ActorMessage;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ComponentActor$MessageContainer extends ActorMessage
{

    public ComponentActor$MessageContainer(int type, Object payload)
    {
        this.type = type;
        this.payload = payload;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
    {
        ((CustomObjectOutput)objectOutputStream).writeSuperFields(this);
        objectOutputStream.writeInt(type);
        objectOutputStream.writeObject(payload);
    }

    private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException
    {
        ((TypedObjectInputStream)objectInputStream).readSuperFields(this);
        type = objectInputStream.readInt();
        payload = objectInputStream.readObject();
    }

    ComponentActor$MessageContainer() { }

    public int getType()
    {
        return type;
    }

    public Object getPayload()
    {
        return payload;
    }

    private int type;
    private Object payload;

}
