package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class Visitor extends SceneNode {
    public Visitor(PhysicalBody body) {
        this.body = body;
    }

    public PhysicalBody getBody() {
        return body;
    }

    public void detach() {
        transformSlots.tick();
        collisionSlots.tick();
        forceSlots.tick();
        modelSlots.tick();
        super.detach();
    }

    public void attachChild(Visitor child) {
        transformSlots.attach(child);
        child.setWorld(body.getWorld());
    }

    public void attachAttachment(Visitor child) {
        attachmentSlots.attach(child);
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

    public void attachForce(ForceComponent child) {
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

        for (Visitor visitor = (Visitor) transformSlots.getNode(); visitor != null; visitor = (Visitor) visitor
                .getFirstChild()) {
            visitor.setWorld(env);
        }
    }

    /** Passes the shared default vector and matrix to the body's state setters. */
    public void resetScratch() {
        body.setVelocity(scratchVector);
        body.setAngularVelocity(scratchVector);
        body.setForce(scratchVector);
        body.setSize(scratchVector);
        body.setRotation(scratchMatrix);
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
