package elmeno.role;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * GroupRoleMessageContainer message data of ComponentActor. The message class list (RoleMessageNames) names it,
 * so the client and the server give it the same index; nothing in this
 * source builds one, so it carries no fields.
 */
public class ComponentActor$GroupRoleMessageContainer implements Serializable
{
    ComponentActor$GroupRoleMessageContainer()
    {
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
    }
}
