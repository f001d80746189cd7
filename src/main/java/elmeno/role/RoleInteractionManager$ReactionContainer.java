package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The reaction of a role (its index in its actor, and the reaction's content),
 * as RoleInteractionManager hands it to the actor layer.
 */
public class RoleInteractionManager$ReactionContainer implements Serializable
{
    private int roleIndex;
    private Object content;

    public RoleInteractionManager$ReactionContainer(int roleIndex, Object content)
    {
        this.roleIndex = roleIndex;
        this.content = content;
    }

    RoleInteractionManager$ReactionContainer()
    {
    }

    public int getRoleIndex()
    {
        return roleIndex;
    }

    public Object getContent()
    {
        return content;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeShort(roleIndex);
        out.writeObject(content);
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
        roleIndex = in.readShort();
        content = in.readObject();
    }
}
