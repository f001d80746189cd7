package unnamed;

/**
 * Hears the actors of the game process being launched and removed
 * (registered at /sys/listeners/actor_listener).
 */
public interface ActorListener2
{
    /** An actor was launched; routeIndex is its manager, -1 for none. */
    void onActorAdded(Actor actor, int routeIndex);

    void onActorRemoved(Actor actor);
}
