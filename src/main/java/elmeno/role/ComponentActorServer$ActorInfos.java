/*
 * Holds one mutable message counter for an actor, starting at zero.
 */
package elmeno.role;

public class ComponentActorServer$ActorInfos
{

    ComponentActorServer$ActorInfos(ComponentActorServer server)
    {
        messageCount = 0;
    }

    public int messageCount;

}
