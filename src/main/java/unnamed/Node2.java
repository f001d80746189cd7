package unnamed;

public class Node2 extends SceneNode
{
    private NodeSlots receivePort;
    private NodeSlots relayPort;
    private NodeSlots sendPort ;
    private NodeSlots backPort;
    private PhysicsEnvironment bounds2;

    public Node2 (PhysicsEnvironment bounds)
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

    public void detach ()
    {
        this.sendPort.tick();
        this.receivePort.tick();
    }

    public void connect (Node2 node)
    {
        this.receivePort.attach (node);
    }

    public void attach (MotionState state)
    {
        this.sendPort.attach (state);
        state.setBounds (this.bounds2);
    }

    public void detach (MotionState state)
    {
        this.relayPort.attach (state);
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
