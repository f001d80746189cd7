package unnamed;

/**
 * Receives a text message.
 */
public interface MessageSink
{
    public void post (String message);
}
