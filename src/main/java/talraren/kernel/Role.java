package talraren.kernel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A role of a group: the addresses of the agents that hold it, in the order
 * they took it.
 */
public class Role implements Serializable
{
    private String name;
    private ArrayList members = new ArrayList();

    Role(String name)
    {
        this.name = name;
    }

    String getName()
    {
        return name;
    }

    boolean add(AgentAddress address)
    {
        if(members.contains(address))
            return false;
        members.add(address);
        return true;
    }

    boolean remove(AgentAddress address)
    {
        return members.remove(address);
    }

    boolean contains(AgentAddress address)
    {
        return members.contains(address);
    }

    List getMembers()
    {
        return members;
    }

    boolean isEmpty()
    {
        return members.isEmpty();
    }

    private Role()
    {
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeUTF(name);
        out.writeInt(members.size());
        for(int i = 0; i < members.size(); i++)
            out.writeObject(members.get(i));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        name = in.readUTF();
        members = new ArrayList();
        for(int i = in.readInt(); i > 0; i--)
            members.add(in.readObject());
    }
}
