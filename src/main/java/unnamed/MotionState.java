/*
 * Ties a physical body to its scene graph node. Five slot groups, each owned by this state, hold
 * child states, collision actors, force links, models and attachments. Child states in the
 * transform slots form a chain that setWorld follows, so a world set on the root reaches every
 * nested child body.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class MotionState extends SceneNode {
    public MotionState(PhysicalBody body) {
        this.body = body;
    }

    public PhysicalBody getBody() {
        return body;
    }

    public void detach() {
        // The attachment slots are the only group not ticked here before the base detach.
        transformSlots.tick();
        collisionSlots.tick();
        forceSlots.tick();
        modelSlots.tick();
        super.detach();
    }

    public void attachChild(MotionState child) {
        transformSlots.attach(child);
        // A new child joins the world this body is already in; setWorld later keeps the whole
        // subtree in step.
        child.setWorld(body.getWorld());
    }

    public void attachAttachment(MotionState child) {
        attachmentSlots.attach(child);
    }

    /**
     * @return the node holding the slot this state is attached to (an environment node or the parent body's state), null when free
     */
    public SceneNode getHolder() {
        return owner == null ? null : owner.getOwner();
    }

    public SceneNode getTransformNode() {
        return transformSlots.getNode();
    }

    public void attachCollision(DelegatingActor child) {
        collisionSlots.attach(child);
    }

    public SceneNode getCollisionNode() {
        return collisionSlots.getNode();
    }

    public void attachForce(PositionLink child) {
        forceSlots.attach(child);
    }

    public SceneNode getForceNode() {
        return forceSlots.getNode();
    }

    public void attachModel(ModelComponent child) {
        modelSlots.attach(child);
    }

    public SceneNode getModelNode() {
        return modelSlots.getNode();
    }

    public void setWorld(PhysicsEnvironment env) {
        body.setWorld(env);

        // Walks the transform slots' sibling chain from its first node, and each child recurses
        // into its own children the same way.
        for (MotionState visitor = (MotionState) transformSlots.getNode(); visitor != null; visitor = (MotionState) visitor
                .getNext()) {
            visitor.setWorld(env);
        }
    }

    /** Passes the shared default vector and matrix to the body's state setters. */
    public void resetScratch() {
        body.setVelocity(scratchVector);
        body.setAcceleration(scratchVector);
        body.getForces().addPosition(scratchVector);
        body.setPosition(scratchVector);
        body.setOrientation(scratchMatrix);
        // The scratch vector and matrix are static and shared by every MotionState; this last call
        // writes the body's orientation into that shared matrix, which later calls then pass on.
        body.getOrientation(scratchMatrix);
    }

    private NodeSlots transformSlots = new NodeSlots(this);

    private NodeSlots collisionSlots = new NodeSlots(this);

    private NodeSlots forceSlots = new NodeSlots(this);

    private NodeSlots modelSlots = new NodeSlots(this);

    private NodeSlots attachmentSlots = new NodeSlots(this);

    private PhysicalBody body;

    private static Vector3D scratchVector = new Vector3D();

    private static Matrix3D scratchMatrix = new Matrix3D();
}
