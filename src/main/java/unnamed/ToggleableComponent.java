/*
 * Wraps a ModelComponent created with this object as its owner, and delegates the enabled state to
 * it. Subclasses supply onUpdate and handleEvent.
 */
package unnamed;

public abstract class ToggleableComponent extends ContextHolder {
    public ToggleableComponent(VfsManager c) {
        super(c);
    }

    /**
     * The subclass's onUpdate runs first, and the state machine is detached afterwards on every
     * update.
     */
    public void update() {
        onUpdate();
        stateMachine.detach();
    }

    public abstract void onUpdate();

    /**
     * Initialized before the constructor body runs, so setEnabled and isEnabled work as soon as
     * construction finishes.
     */
    public ModelComponent stateMachine = new ModelComponent(this);

    public void setEnabled(boolean b) {
        stateMachine.setEnabled(b);
    }

    public boolean isEnabled() {
        return stateMachine.isEnabled();
    }

    /**
     * The flag is ignored. Every reset call only detaches the state machine.
     */
    public void reset(boolean b) {
        stateMachine.detach();
    }

    protected abstract void handleEvent(RigidBodyUpdater r);
}
