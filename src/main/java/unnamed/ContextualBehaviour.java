/*
 * Base class that holds a shared context for subclasses implementing update and process.
 */
package unnamed;

public abstract class ContextualBehaviour {
    private VfsManager context;
    
    public ContextualBehaviour(VfsManager c) {
        context = c;
    }
    
    public VfsManager getContext() {
        return context;
    }
    
    public abstract void update();
    
    public abstract void process(RigidBodyUpdater r, TransformChain t);
}
