/*
 * Callbacks that pass the other ManagedComponent as a contact begins, stays, ends or stops.
 */
package unnamed;

/**
 * Contact Listener Interface.
 */
public interface ContactListener
{
    public void onContactBegin(ManagedComponent collider);

    public void onContactStay(ManagedComponent collider);

    public void onContactEnd(ManagedComponent collider);

    public void onContactStop(ManagedComponent collider);
    
}
