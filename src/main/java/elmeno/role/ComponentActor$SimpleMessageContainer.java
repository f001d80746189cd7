package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;

public class ComponentActor$SimpleMessageContainer extends ComponentActor$MessageContainer
{

    public ComponentActor$SimpleMessageContainer(int type, Object payload, int index)
    {
        super(type, payload);
        this.index = index;
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
    {
        ((CustomObjectOutput)objectOutputStream).writeSuperFields(this);
        objectOutputStream.writeInt(index);
    }

    private void readObject(ObjectInputStream objectInputStream) throws ClassNotFoundException, IOException
    {
        ((TypedObjectInputStream)objectInputStream).readSuperFields(this);
        index = objectInputStream.readInt();
    }

    private ComponentActor$SimpleMessageContainer() {
        super();
    }

    public int getIndex()
    {
        return index;
    }

    private int index;

}
