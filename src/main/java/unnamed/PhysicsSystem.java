/*
 * Propagates transforms and advances motion through a tree of physics environments and bodies.
 * stepWorld and updateWorld walk the world's top-level environments. Each environment first gets
 * its world-space transform composed from its parent in prepareEnvironment, and then its bodies
 * and nested environments are visited recursively. Stepping a body held directly by an environment
 * clamps it and integrates forces over it and its child bodies, then recomputes world transforms
 * down the tree, while the update path only recomputes transforms. All transform math uses shared
 * scratch matrices and vectors, and force collection reuses one PhysicsState, so one instance must
 * not run two of these calls at once.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyConst;
import elmeno.server.physics.RigidBodyVar;

/**
 * Steps and updates the bodies of physics environments and worlds.
 */
public final class PhysicsSystem {
    
    /**
     * Creates a new PhysicsSystem.
     * 
     * @param context the context using this system
     */
    public PhysicsSystem(VfsManager context) {
        this.context = context;
        // The service at this path must be a TimedSimulation, otherwise the cast throws
        // ClassCastException during construction.
        physicalServer = (TimedSimulation)context.getServices().getNodeValue("/sys/servers/physicalserver");
        solver1 = new RigidBodyUpdater(context);
        solver2 = new BoundsClamper();
        tempState = new PhysicsState();
    }
    
    /**
     * Resets the system. Does nothing.
     */
    public void reset() {}
    
    /**
     * Steps an environment and everything it contains.
     */
    public void stepEnvironment(PhysicsEnvironment environment, double elapsed, float dt, boolean linear) {
        environment.mass = 0;
        environment.onPhysicsStep();
        // The environment's world transform is computed before its children are stepped, because
        // prepareBody and prepareEnvironment read it as the parent transform for them.
        prepareEnvironment(environment);
        stepChildren(environment, elapsed, dt, linear);
    }
    
    /**
     * Recomputes world transforms for this environment, every body linked from its solver's send
     * link and every nested environment, without running onPhysicsStep or integration.
     */
    public void updateEnvironment(PhysicsEnvironment environment) {
        prepareEnvironment(environment);
        MotionState current = (MotionState)environment.solver.getSendLink();
        while (current != null) {
            updateBody(current.getBody());
            current = (MotionState)current.getNext();
        }
        
        EnvironmentNode node = (EnvironmentNode)environment.solver.getReceiveLink();
        while (node != null) {
            updateEnvironment(node.getBounds());
            node = (EnvironmentNode)node.getNext();
        }
    }
    
    /**
     * Recomputes this body's world state and that of its attachment's smoothed body, without
     * applying the smoothing as prepareSmoothing does, then recurses into child bodies.
     */
    public void updateBody(PhysicalBody body) {
        prepareBody(body);
        if (body.getAttachment() != null) {
            prepareBody(body.getAttachment().getSmoothed());
        }
        
        MotionState current = (MotionState)body.motionState.getTransformNode();
        while (current != null) {
            updateBody(current.getBody());
            current = (MotionState)current.getNext();
        }
    }
    
    public void stepBody(PhysicalBody  body, double elapsed, float dt, boolean linear) {
        // Only bodies held by an environment node are clamped and integrated here; children whose
        // holder is not an EnvironmentNode skip this branch, since their parent's integrateBody
        // already recursed into them.
        if (body.motionState.getHolder() instanceof EnvironmentNode) {
            PhysicsEnvironment env = ((EnvironmentNode)body.motionState.getHolder()).getBounds();
            solver2.clampToBounds(body, env);
            integrateBody(body, elapsed, dt, linear);
        }
        
        body.onPhysicsStep();
        DoubleVector3D shape = body.shape;
        // Runs after any integration and before the shape is reset and the world transform is
        // recomputed.
        solver1.syncToNode(body);
        shape.reset();
        prepareBody(body);
        if (body.getAttachment() != null) {
            prepareSmoothing(body.getAttachment());
        }
        stepBodyChildren(body, elapsed, dt, linear);
    }
    
    public void updateWorld(World world) {
        // The chain of top-level environments starts at root.getParent() and follows getNext(); an
        // empty chain makes this a no-op.
        EnvironmentNode node = (EnvironmentNode)world.root.getParent();
        while (node != null) {
            updateEnvironment(node.getBounds());
            node = (EnvironmentNode)node.getNext();
        }
    }
    
    public void stepWorld(World world, double elapsed, float dt, boolean linear) {
        EnvironmentNode node = (EnvironmentNode)world.root.getParent();
        while (node != null) {
            stepEnvironment(node.getBounds(), elapsed, dt, linear);
            node = (EnvironmentNode)node.getNext();
        }
    }
    
    /**
     * Bodies are stepped before nested environments, and each nested environment recurses through
     * stepEnvironment, so the whole tree below this environment is covered.
     */
    private void stepChildren(PhysicsEnvironment environment, double elapsed, float dt, boolean linear) {
        MotionState current = (MotionState)environment.solver.getSendLink();
        while (current != null) {
            stepBody(current.getBody(), elapsed, dt, linear);
            current = (MotionState)current.getNext();
        }
        
        EnvironmentNode node = (EnvironmentNode)environment.solver.getReceiveLink();
        while (node != null) {
            stepEnvironment(node.getBounds(), elapsed, dt, linear);
            node = (EnvironmentNode)node.getNext();
        }
        
    }
    
    private void stepBodyChildren(PhysicalBody body, double elapsed, float dt, boolean linear) {
        MotionState current = (MotionState)body.motionState.getTransformNode();
        while (current != null) {
            stepBody(current.getBody(), elapsed, dt, linear);
            current = (MotionState)current.getNext();
        }
        
    }
    
    private void prepareEnvironment(PhysicsEnvironment environment) {
        // A NodeController root marks a top-level environment: the values that onTransformChanged,
        // applyForce and applyImpulse leave in the result scratch objects are stored unchanged as
        // world orientation, position and velocity.
        if (environment.solver.getRoot() instanceof NodeController) {
            environment.onTransformChanged(resultMatrix);
            environment.body.setOrientation(resultMatrix);
            environment.applyForce(resultVector);
            environment.body.setPosition(resultVector);
            environment.applyImpulse(resultVector);
            environment.body.setVelocity(resultVector);
        } else {
            // Otherwise the parent environment's world state is composed with the local one:
            // orientation is parent times local, position is the parent orientation applied to the
            // local position plus the parent position, and velocity is local plus parent velocity.
            // For example, with identity parent orientation, parent at (10, 0, 0) and local
            // position (1, 2, 0), the world position is (11, 2, 0).
            PhysicsActor parent = ((EnvironmentNode)environment.solver.getRoot()).getBounds();
            parent.body.getOrientation(parentMatrix);
            environment.onTransformChanged(localMatrix);
            resultMatrix.setProduct(parentMatrix, localMatrix);
            environment.body.setOrientation(resultMatrix);
            environment.applyForce(localVector);
            resultVector.transform(parentMatrix, localVector);
            parent.body.getPosition(parentVector);
            resultVector.add(parentVector);
            environment.body.setPosition(resultVector);
            parent.body.getVelocity(parentVector);
            environment.applyImpulse(resultVector);
            resultVector.add(parentVector);
            environment.body.setVelocity(resultVector);
        }
    }
    
    /**
     * Applies the smoothing before reading its smoothed body, so the recomputed world state
     * reflects the smoothing result.
     */
    private void prepareSmoothing(AbstractSmoothing smoothing) {
        smoothing.apply();
        prepareBody(smoothing.getSmoothed());
    }
    
    /**
     * Both branches perform the same composition as the nested case of prepareEnvironment, reading
     * the body's local getters and writing into body.body. They differ only in the parent: the
     * environment's bounds when the holder is an EnvironmentNode, otherwise the body owning the
     * holding MotionState.
     */
    private void prepareBody(PhysicalBody body) {
        if (body.motionState.getHolder() instanceof EnvironmentNode) {
            PhysicsActor parent = ((EnvironmentNode)body.motionState.getHolder()).getBounds();
            parent.body.getOrientation(parentMatrix);
            body.getOrientation(localMatrix);
            resultMatrix.setProduct(parentMatrix, localMatrix);
            body.body.setOrientation(resultMatrix);
            body.getPosition(localVector);
            resultVector.transform(parentMatrix, localVector);
            parent.body.getPosition(parentVector);
            resultVector.add(parentVector);
            body.body.setPosition(resultVector);
            parent.body.getVelocity(parentVector);
            body.getVelocity(resultVector);
            resultVector.add(parentVector);
            body.body.setVelocity(resultVector);
        } else {
            // Any holder that is not an EnvironmentNode must be a MotionState, or this cast
            // throws.
            PhysicsActor parent = ((MotionState)body.motionState.getHolder()).getBody();
            parent.body.getOrientation(parentMatrix);
            body.getOrientation(localMatrix);
            resultMatrix.setProduct(parentMatrix, localMatrix);
            body.body.setOrientation(resultMatrix);
            body.getPosition(localVector);
            resultVector.transform(parentMatrix, localVector);
            parent.body.getPosition(parentVector);
            resultVector.add(parentVector);
            body.body.setPosition(resultVector);
            parent.body.getVelocity(parentVector);
            body.getVelocity(resultVector);
            resultVector.add(parentVector);
            body.body.setVelocity(resultVector);
        }
    }
    
    /**
     * Returns the shared tempState, so the caller must consume it before the next call. Each
     * payload is advanced by elapsed and dt before being combined: collision delegates' payloads
     * are integrated with their owner first, then force links' payloads are applied with their
     * vector.
     */
    private PhysicsState collectState(PhysicalBody body, double elapsed, float dt) {
        tempState.reset();
        for (DelegatingActor delegate = (DelegatingActor)body.motionState.getCollisionNode(); delegate != null; delegate = (DelegatingActor)delegate.getNext()) {
            MovingObject movement = delegate.getOwner();
            PayloadHolder node = (PayloadHolder)delegate.getDelegateNode();
            while (node != null) {
                Payload value = node.getValue();
                value.applyProgress(elapsed, dt);
                tempState.integrate(movement, value);
                node = (PayloadHolder)node.getNext();
            }
        }
        
        for (PositionLink link = (PositionLink)body.motionState.getForceNode(); link != null; link = (PositionLink)link.getNext()) {
            MoveableVector vector = link.getVector();
            PayloadHolder node = (PayloadHolder)link.getFirstPayload();
            while (node != null) {
                Payload value = node.getValue();
                value.applyProgress(elapsed, dt);
                tempState.applyForce(vector, value);
                node = (PayloadHolder)node.getNext();
            }
        }
        
        return tempState;
    }
    
    /**
     * Integrates a body and its children.
     * 
     * @param body the body
     */
    public void integrateBody(PhysicalBody body, double elapsed, float dt, boolean linear) {
        // body.mass starts at the constant mass and the force accumulator is cleared. This body's
        // own collected forces are added before recursing, because each recursive call resets and
        // refills tempState.
        body.mass = body.constants.getMass();
        body.getForces().setZero();
        body.addForces(collectState(body, elapsed, dt));
        
        MotionState current = (MotionState)body.motionState.getTransformNode();
        while (current != null) {
            PhysicalBody child = current.getBody();
            integrateBody(child, elapsed, dt, linear);
            // Each child's total, which already includes its descendants' forces, is added to the
            // parent's forces.
            body.addForces(child.getForces());
            current = (MotionState)current.getNext();
        }
        
        // Only dirty bodies are advanced; the constants' mass is set to body.mass just for the
        // solver step and restored afterwards.
        if (body.dirty) {
            float mass = body.getConstants().getMass();
            body.getConstants().setMass(body.mass);
            solver1.step(body, elapsed, dt, linear);
            body.getConstants().setMass(mass);
        }
    }
    
    /**
     * Scratch objects shared by prepareEnvironment and prepareBody; each use writes them before
     * reading them, so their contents between calls carry no meaning.
     */
    private Matrix3D localMatrix = new Matrix3D();
    private Matrix3D spareMatrix = new Matrix3D();
    private Matrix3D resultMatrix = new Matrix3D();
    private Matrix3D parentMatrix = new Matrix3D();
    private Vector3D localVector = new Vector3D();
    private Vector3D spareVector = new Vector3D();
    private Vector3D resultVector = new Vector3D();
    private Vector3D parentVector = new Vector3D();
    private VfsManager context;
    private RigidBodyConst bodyConst;
    private RigidBodyVar bodyVarA;
    private RigidBodyVar bodyVarB;
    private DoubleVector3D pathNode;
    private TimedSimulation physicalServer;
    private RigidBodyUpdater solver1;
    private BoundsClamper solver2;
    /**
     * Single reused accumulator that collectState resets and returns on every call.
     */
    private PhysicsState tempState;
}
