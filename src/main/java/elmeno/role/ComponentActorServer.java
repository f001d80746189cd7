/*
 * Tracks a message counter for each remote actor reported through ActorListener, held in an
 * ActorInfos entry keyed by ActorAddress. onActorAdded must run for an address before
 * incrementActorCount, because the counter is fetched from the map without a null check.
 * onActorRemoved does nothing, so entries stay in the map after their actor leaves.
 */
package elmeno.role;

import java.util.HashMap;

import talraren.kernel.AbstractAgent;

import solvilix.kernel.ActorAddress;

import unnamed.ActorListener;

public class ComponentActorServer extends AbstractAgent implements ActorListener
{
    private HashMap actorInfos = new HashMap();

    public ComponentActorServer()
    {
    }

    public void onActorAdded(ActorAddress address)
    {
        if(!assertionsDisabled && address.isLocal())
            throw new AssertionError();
        // Adding the same address again replaces its counter with a fresh one at zero.
        actorInfos.put(address, new ComponentActorServer$ActorInfos(this));
    }

    public void incrementActorCount(ActorAddress address)
    {
        ComponentActorServer$ActorInfos infos = (ComponentActorServer$ActorInfos)actorInfos.get(address);
        infos.messageCount++;
    }

    public void onActorRemoved(ActorAddress address)
    {
    }

    static
    {
        assertionsDisabled = !(ComponentActorServer.componentActorServerClass != null ? ComponentActorServer.componentActorServerClass : (ComponentActorServer.componentActorServerClass = classForName("elmeno.role.ComponentActorServer"))).desiredAssertionStatus();
    }

    private static final boolean assertionsDisabled;
    public static Class componentActorServerClass;

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
