/*
 * Declares the single callback through which Property delivers events.
 */
package elmeno.role;

public interface PropertyEventListener
{

    public abstract void onEvent(PropertyEvent propertyevent);
}
