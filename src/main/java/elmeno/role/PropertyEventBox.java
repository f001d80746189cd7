/*
 * Queues received property events first in, first out, for later polling. subscribeTo registers
 * the box, so every current event with a value is queued at once, and pollEvent returns null when
 * the queue is empty.
 */
package elmeno.role;

import java.util.LinkedList;

public class PropertyEventBox implements PropertyEventListener
{
    private LinkedList queue;

    public PropertyEventBox()
    {
        queue = new LinkedList();
    }

    public boolean hasEvents()
    {
        return !queue.isEmpty();
    }

    public PropertyEvent pollEvent()
    {
        if(queue.isEmpty())
            return null;
        else
            return (PropertyEvent)queue.removeFirst();
    }

    public void onEvent(PropertyEvent propertyEvent)
    {
        queue.addLast(propertyEvent);
    }

    public void subscribeTo(Property property)
    {
        property.addListener(this);
    }
}
