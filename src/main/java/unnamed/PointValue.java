package unnamed;

/**
 * A typed measure sent by the protocol layers to their listeners: a type
 * code (what is measured, see CollisionTypes and RacePhase) and a value.
 */
public class PointValue
{
    private int type;

    private float value;

    public void set(int type, float value)
    {
        this.type = type;
        this.value = value;
    }

    public int getType()
    {
        return type;
    }

    public float getValue()
    {
        return value;
    }

    public String toString()
    {
        return getClass().getName() + "[type=" + type + " value=" + value + "]";
    }
}
