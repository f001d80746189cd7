package unnamed;

/**
 * Scene node linking a {@link MoveableVector} into a body's state, with the
 * animated values that scale it.
 */
public class PositionLink extends SceneNode {

    public PositionLink(MoveableVector vector) {
        this.vector = vector;
    }

    public MoveableVector getVector() { return vector; }

    public void detach() {
        payloads.tick();
        super.detach();
    }

    public SceneNode getFirstPayload() {
        return payloads.getNode();
    }

    public void handleEvent(PayloadHolder payload) {
        payloads.attach(payload);
    }

    private NodeSlots payloads = new NodeSlots(this);
    private MoveableVector vector;
}
