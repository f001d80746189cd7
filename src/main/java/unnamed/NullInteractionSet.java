/*
 * Provides an InteractionManager that has no interactions. It returns one shared empty array,
 * returns null from interact, and ignores every other call.
 */
package unnamed;

import solvilix.kernel.Interaction;

public class NullInteractionSet implements InteractionManager {
    private Interaction interactions[] = new Interaction[0];
    
    NullInteractionSet() {
    }
    
    public Interaction[] getInteractions(ActorAgentIterator a) {
        return interactions;
    }

    public NamedValue interact(Interaction i) {
        return null;
    }
    
    public void setHandler(NamedValue n) {
    }
    
    public void commitInteraction(Interaction i) {
    }
    
    public void reset() {
    }
}
