/*
 * Stores an event name, its value and a replay flag. The copy constructor takes the name and value
 * from another event and sets the flag, which Property uses to mark events replayed to a new
 * listener.
 */
package elmeno.role;

public final class PropertyEvent
{
    private String name;
    private Object value;

    public PropertyEvent()
    {
        replay = false;
    }

    public PropertyEvent(PropertyEvent event, boolean replay)
    {
        this.replay = false;
        name = event.name;
        value = event.value;
        this.replay = replay;
    }

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        return value;
    }

    public boolean isReplay()
    {
        return replay;
    }

    public PropertyEvent(String name, Object value)
    {
        replay = false;
        this.name = name;
        this.value = value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    private boolean replay;
}
