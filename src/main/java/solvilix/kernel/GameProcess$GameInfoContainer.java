package solvilix.kernel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * GameInfoContainer message data of GameProcess. The message class list (MessageClassNames) names it,
 * so the client and the server give it the same index; nothing in this
 * source builds one, so it carries no fields.
 */
public class GameProcess$GameInfoContainer implements Serializable
{
    GameProcess$GameInfoContainer()
    {
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
    {
    }
}
