package unnamed;

/**
 * Scene node carrying a payload value.
 *
 */
public class PayloadHolder extends SceneNode
{
    private Payload value;

    public PayloadHolder (Payload value)
    {
        super();
        this.value = value;
    }

    public Payload getValue()
    {
        return this.value;
    }
}
