/*
 * Callback for a message sent from an actor address to a target id.
 */
package unnamed;

import solvilix.kernel.ActorAddress;

public interface ActorMessageHandler {

    public boolean handle(ActorAddress from, String targetId, Object message);

}
