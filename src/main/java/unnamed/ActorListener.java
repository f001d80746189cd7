/*
 * Callback pair told when an actor address is added or removed.
 */
package unnamed;

import solvilix.kernel.ActorAddress;

public interface ActorListener {

    void onActorRemoved( ActorAddress key );

    void onActorAdded( ActorAddress key );
}
