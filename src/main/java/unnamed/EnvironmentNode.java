/*
 * Scene node that holds a PhysicsEnvironment and routes attachments into its NodeSlots. Motion
 * states attached here go into the send slot and are given that environment as their world. Other
 * environment nodes go into the receive slot, and the two link getters return what those slots
 * report.
 */
package unnamed;

public class EnvironmentNode extends SceneNode
{
    private NodeSlots receivePort;
    private NodeSlots relayPort;
    private NodeSlots sendPort ;
    private NodeSlots backPort;
    private PhysicsEnvironment bounds2;

    public EnvironmentNode (PhysicsEnvironment bounds)
    {
        super();
        this.bounds2 = bounds;
        this.sendPort  = new NodeSlots (this);
        this.receivePort = new NodeSlots (this);
        this.relayPort = new NodeSlots (this);
    }

    public PhysicsEnvironment getBounds ()
    {
        return this.bounds2;
    }

    /**
     * Ticks the send slot before the receive slot.
     */
    public void detach ()
    {
        this.sendPort.tick();
        this.receivePort.tick();
    }

    public void connect (EnvironmentNode node)
    {
        this.receivePort.attach (node);
    }

    public void attach (MotionState state)
    {
        this.sendPort.attach (state);
        // The world is set after the state joins the slot, so the state ends up using this node's
        // environment.
        state.setWorld (this.bounds2);
    }

    public void detach (MotionState state)
    {
        this.relayPort.attach (state);
    }

    /**
     * @return the node holding the slot this node is attached to (the world's root or a parent environment's node)
     */
    public SceneNode getRoot ()
    {
        // A node that no slot holds has no owner, so it returns null.
        return owner == null ? null : owner.getOwner();
    }

    public SceneNode getReceiveLink ()
    {
        return this.receivePort.getNode();
    }

    public SceneNode getSendLink ()
    {
        return this.sendPort.getNode();
    }
}
