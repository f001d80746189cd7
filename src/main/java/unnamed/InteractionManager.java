package unnamed;

import solvilix.kernel.Interaction;

/**
 * Finds the interactions between the actors of the game process and the
 * handler of each (registered at /sys/managers/interaction).
 */
public interface InteractionManager
{
    /** The interactions between the actors the iterator gives. */
    Interaction[] getInteractions(ActorAgentIterator actors);

    /** The result of an interaction for its second participant, or null. */
    NamedValue interact(Interaction interaction);

    /** An interaction between two live actors has been dispatched. */
    void commitInteraction(Interaction interaction);
}
