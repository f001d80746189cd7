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
}
