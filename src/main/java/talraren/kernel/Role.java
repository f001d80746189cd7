package talraren.kernel;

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

    /** Written for the class-list coder (GameMessages): the role and its holders. */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeObject(name);
        out.writeInt(members.size());
        for(int i = 0; i < members.size(); i++)
            out.writeObject(members.get(i));
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        name = (String)in.readObject();
        members = new ArrayList();
        for(int i = in.readInt(); i > 0; i--)
            members.add(in.readObject());
    }
}
