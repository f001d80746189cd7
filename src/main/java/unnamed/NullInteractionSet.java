package unnamed;

import solvilix.kernel.Interaction;

public class NullInteractionSet extends InteractionSet {
    private Interaction interactions[] = new Interaction[0];
    
    NullInteractionSet() {
    }
    
    public Interaction[] getInteractions(ActorAgentIterator a) {
        return interactions;
    }

    public NamedValue findHandler(Interaction i) {
        return null;
    }
    
    public void setHandler(NamedValue n) {
    }
    
    public void onInteraction(Interaction i) {
    }
    
    public void reset() {
    }
}
