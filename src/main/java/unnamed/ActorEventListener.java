/*
 * Callbacks for a command string and for a GridMenu being added to or removed from the listener.
 */
package unnamed;

public interface ActorEventListener
{
    void onNotify(String command);
    void onAdded(GridMenu application);
    void onRemoved(GridMenu application);
}
