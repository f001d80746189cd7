package unnamed;

/**
 * A scene node that hands its work to a {@link NodeSlots} helper holding another node.
 *
 */
public class DelegatingActor extends SceneNode {

    public DelegatingActor(MovingObject owner) {
        this.owner = owner;
    }

    public MovingObject getOwner() { return owner; }

    public void detach() {
        delegate.tick();
        super.detach();
    }

    public SceneNode getDelegateNode() {
        return delegate.getNode();
    }

    public void handleEvent( PayloadHolder payload ) {
        delegate.attach( payload );
    }

    private NodeSlots delegate = new NodeSlots(this);
    private MovingObject owner;
}
