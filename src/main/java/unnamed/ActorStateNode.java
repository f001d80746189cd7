package unnamed;

import n4java.Matrix44;

import elmeno.role.Role;

/**
 * An actor node with a state and a mode.
 */
public class ActorStateNode extends TransformActor {

    public final static int STATE_IDLE = 0;
    public final static int STATE_ACTIVE = 1;
    public final static int STATE_PAUSED = 2;
    public final static int STATE_DONE = 3;

    private NodeDescriptor lrRef; // the life time reference to set.
    private Matrix44 transform; // the matrix.
    private TimeServer timerRef;
    private int mode = STATE_IDLE; // the mode.
    private int counter = 0;

    /**
     * Creates a new <code>ActorStateNode</code>.
     *
     * @param context the context.
     * @param lifeTimeRef the life time reference.
     * @param path a node path.
     * @param scale the node scale.
     * @param name the node name.
     * @param agent the role.
     */
    public ActorStateNode(VfsManager context, NodeDescriptor lifeTimeRef, String path, float scale, String name, Role agent) {
        super(context, lifeTimeRef, name, path, false, 1.0f);
        this.lrRef = lifeTimeRef;
        this.transform = new Matrix44();
        setPrimaryRole(agent);
        setSecondaryRole(agent);
    }

    /**
     * Returns the life time reference's state.
     *
     * @return the life time reference's state.
     */
    public int getState() {
        return lrRef.getState();
    }

    /**
     * Sets the mode of the node.
     *
     * @param state the mode of the node.
     */
    public void setState(int state) {
        this.mode = state;
    }

    /**
     * Release the life time reference (triggers the mine).
     */
    public void release() {
        lrRef.activate();
    }

    /**
     * Deactivate the node if the pause counter runs out.
     */
    public void onUpdate() {
        super.onUpdate();
        if (counter > 0) {
            counter--;
            if (counter == 0) {
                setActive2(false);
            }
        }
    }

    /**
     * Sets the node active state.
     */
    public void setActive2(boolean isActive2) {
        if (isActive2) {
            register();
        } else {
            unregister();
        }
        setActive(isActive2);
    }

    /**
     * Activate the node during two iterations.
     */
    public void activate() {
        counter = 2;
    }

    /**
     * Return the mode.
     *
     * @return the mode.
     */
    public int getMode() {
        return mode;
    }

    public PhysicalBody getNode() {
        return physicsBody;
    }
}
