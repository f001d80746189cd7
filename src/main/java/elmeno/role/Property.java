/*
 * Holds named events with their current values, plus a list of listeners. Events may be added only
 * while initializing, which ends when getContext is called. fireEvent updates the stored event and
 * sends each listener its own copy. addListener replays every current event to the new listener
 * with the replay flag set, so a late subscriber still sees the latest state.
 */
package elmeno.role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Property
{
    private HashMap events = new HashMap();
    private ArrayList listeners = new ArrayList();
    private boolean initializing = true;

    public Property()
    {
    }

    public void addEvent(String name, Object value)
    {
        if(!assertionsDisabled && !initializing)
            throw new AssertionError("Property Evens can only be added in 'Role.getRolePropertyList()'.");
        if(!assertionsDisabled && events.containsKey(name))
            throw new AssertionError("Event '" + name + "' already added in property " + getClass().getName());
        events.put(name, new PropertyEvent(name, value));
    }

    public void fireEvent(String name, Object value)
    {
        if(!assertionsDisabled && !events.containsKey(name))
            throw new AssertionError("Event '" + name + "' not found in property " + getClass().getName());
        PropertyEvent event = (PropertyEvent)events.get(name);
        // The stored event keeps the latest value for later replays. Each listener receives a
        // fresh PropertyEvent copy, so later fires do not change it.
        event.setValue(value);
        for(int i = 0; i < listeners.size(); i++)
            notifyListener(event, (PropertyEventListener)listeners.get(i), false);

    }

    public void addListener(PropertyEventListener listener)
    {
        // A listener may be registered only once while assertions are enabled.
        if(!assertionsDisabled && listeners.contains(listener))
            throw new AssertionError();
        listeners.add(listener);
        for(Iterator iterator = events.values().iterator(); iterator.hasNext(); notifyListener((PropertyEvent)iterator.next(), listener, true));
    }

    public void removeListener(PropertyEventListener listener)
    {
        if(!assertionsDisabled && !listeners.contains(listener))
            throw new AssertionError();
        listeners.remove(listener);
    }

    public void getContext()
    {
        initializing = false;
    }

    private void notifyListener(PropertyEvent event, PropertyEventListener listener, boolean replay)
    {
        // Events whose value is null are skipped, so an event added with null stays silent until
        // it is fired with a value.
        if(event.getValue() != null)
            listener.onEvent(new PropertyEvent(event, replay));
    }

    public static Class propertyClass;

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static
    {
        assertionsDisabled = !(propertyClass != null ? propertyClass : (propertyClass = classForName("elmeno.role.Property"))).desiredAssertionStatus();
    }

    private static final boolean assertionsDisabled;
}
