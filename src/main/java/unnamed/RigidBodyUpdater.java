/*
 * Advances one physical body per call to step by loading its variable sets, constants and force
 * store into static fields, letting each model in its chain act on the updater, adding gravity and
 * inertia terms to the net force, optionally integrating velocity, and then writing the results
 * back. Most working state is static, so all instances share it, and each step overwrites what the
 * previous body left there. The add* methods read localState, so they belong inside step, after
 * loadState has set it. syncToNode works separately on a body's stored position and orientation.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.AbstractRigidBodyVar;
import elmeno.server.physics.RigidBodyConst;
import elmeno.server.physics.RigidBodyVar;

/**
 * Advances a rigid body by one time step, collecting the forces of its models.
 */
public final class RigidBodyUpdater {

    /*============= Public Variables =============*/

    public static Vector3D gravity = new Vector3D();
    public static Matrix3D worldMatrix = new Matrix3D();
    public static Vector3D velocity = new Vector3D();
    public static Vector3D angularVelocity = new Vector3D();
    public static Vector3D position = new Vector3D();
    public static Matrix3D rotation = new Matrix3D();
    public static Vector3D acceleration = new Vector3D();
    public static Vector3D angularAcceleration = new Vector3D();
    public static float mass;
    public static Matrix3D inverseInertia = new Matrix3D();
    public static Matrix3D inverseWorldInertia = new Matrix3D();
    public static Matrix3D worldInverseInertia = new Matrix3D();
    /**
     * Assigned in loadState from the body's force store; both are null until the first step.
     */
    public static Vector3D netForce, impulse;
    public static float linearDamping, angularDamping;

    public PhysicalBody currentBody;
    public static PhysicsEnvironment world;
    public static BezierCurve collisionWorld;

    public static MathsManager mathServer;

    public boolean grounded;

    /**
     * loadState seeds these from the shape's maximum (force) and minimum (torque) rather than
     * zero, the add* methods adjust them, and storeState hands them back to the shape.
     */
    private static Vector3D accumForce= new Vector3D();
    private static Vector3D accumTorque= new Vector3D();

    public static float timeStepSize;
    public static double simTime;

    // Saved states
    private static RigidBodyVar localState, globalState;

    // Constants
    private RigidBodyConst constants;
    private VectorPair integrator;

    private SafeFileSystem context;
    /**
     * Working copy of the local state that becomes the new secondary state at the end of step.
     */
    private RigidBodyVar tempState;
    /**
     * Reset on every step, and set only when a frozen body's acceleration is integrated.
     */
    private Vector3D localVelocity = new Vector3D();
    private Vector3D localImpulse = new Vector3D();
    /**
     * Shared scratch vectors: the compute methods return one of them, so a returned vector is
     * overwritten by the next compute call or step.
     */
    private Vector3D tmpA, tmpB, tmpC;
    private Matrix3D rotScratch, invScratch;

    /**
     * A torque failing checkPosition for the current state's name is silently dropped.
     */
    public static void addTorque(Vector3D torque) {
        if(AbstractRigidBodyVar.checkPosition(torque, localState.getName())) {
            accumTorque.add(torque);
        }
    }

    public static void addForce(Vector3D force) {
        if(AbstractRigidBodyVar.checkVelocity(force, localState.getName())) {
            accumForce.add(force);
        }
    }

    /**
     * Impulses are subtracted from the same accumulators that forces and torques are added to.
     */
    public static void addAngularImpulse(Vector3D impulse) {
        if(AbstractRigidBodyVar.checkPosition(impulse, localState.getName())) {
            accumTorque.subtract(impulse);
        }
    }

    public static void addLinearImpulse(Vector3D impulse) {
        if(AbstractRigidBodyVar.checkVelocity(impulse, localState.getName())) {
            accumForce.subtract(impulse);
        }
    }

    /**
     * Builds (0, -mass, 0) scaled by the world's pressure at the point held in gravity; mass 2 and
     * pressure 9.8 give (0, -19.6, 0).
     */
    public Vector3D computeGravityVelocity() {
        tmpA.set(0.0f, -mass, 0.0f);
        tmpA.scale(world.pressureAt(gravity));
        return tmpA;
    }

    /**
     * Same vector as computeGravityVelocity, then multiplied by the transpose of worldMatrix,
     * which is its inverse when worldMatrix is a pure rotation.
     */
    public Vector3D computeRotatedGravity() {
        tmpA.set(0.0f, -mass, 0.0f);
        tmpA.scale(world.pressureAt(gravity));
        rotScratch.copyFrom(worldMatrix);
        rotScratch.transpose();
        tmpB.transform(rotScratch, tmpA);
        return tmpB;
    }

    /**
     * Rotates velocity by the transposed worldMatrix, transforms it by inverseWorldInertia,
     * negates it and scales it by the world temperature; overwrites tmpA and returns tmpB.
     */
    public Vector3D computeAngularVelocity() {
        rotScratch.copyFrom(worldMatrix);
        rotScratch.transpose();
        tmpA.transform(rotScratch, velocity);
        tmpA.scaleToSquaredLength();
        tmpB.transform(inverseWorldInertia, tmpA);
        tmpB.negate();
        tmpB.scale(world.temperatureAt(gravity));
        return tmpB;
    }

    /**
     * Like computeAngularVelocity, but skips the temperature scaling when world is null and
     * rotates the result back by worldMatrix, returning tmpA.
     */
    public Vector3D computeAngularForce() {
        rotScratch.copyFrom(worldMatrix);
        rotScratch.transpose();
        tmpA.transform(rotScratch, velocity);
        tmpA.scaleToSquaredLength();
        tmpB.transform(inverseWorldInertia, tmpA);
        tmpB.negate();
        if(world != null) {
            tmpB.scale(world.temperatureAt(gravity));
        }
        tmpA.transform(worldMatrix, tmpB);
        return tmpA;
    }

    public Vector3D computeAngularImpulse() {
        tmpA.set(angularVelocity);
        tmpA.scaleToSquaredLength();
        tmpB.transform(worldInverseInertia, tmpA);
        tmpB.negate();
        return tmpB;
    }


    /**
     * mathServer is static, so each new updater replaces the instance all others use; the assert
     * only runs with assertions enabled.
     */
    public RigidBodyUpdater(VfsManager g) {
        tmpA = new Vector3D();
        tmpB = new Vector3D();
        tmpC = new Vector3D();
        tempState= new RigidBodyVar("temp_updater");

        rotScratch = new Matrix3D();
        invScratch = new Matrix3D();

        this.context = g.getServices();
        mathServer = (MathsManager) context.getNodeValue("/sys/servers/mathserver");
        assert mathServer != null;
    }

    public void step(PhysicalBody actor, double simTime, float timeStepSec, boolean grounded) {
        this.currentBody= actor;

        loadState();

        localVelocity.setZero();
        localImpulse.setZero();

        timeStepSize= timeStepSec;
        // simTime is static despite the this prefix, so all updaters see the latest value.
        this.simTime= simTime;
        this.grounded= grounded;
        world= actor.world;

        // Work on a copy of the local state
        tempState.copyFrom(localState);

        // Trigger models
        ModelComponent model = (ModelComponent) actor.motionState.getModelNode();
        // Models may call the add* methods; the loop stops as soon as the body becomes inactive.
        while(actor.active && model != null) {
            model.getModel().handleEvent(this);
            model = (ModelComponent) model.getNext();
        }

        // Apply gravity
        if(actor.collidable && world != null) {
            netForce.add(computeRotatedGravity());
        }
        if(actor.visible && world != null && inverseWorldInertia != null) {
            netForce.add(computeAngularVelocity());
        }

        // The mass check avoids dividing by zero: force (0, -19.6, 0) over mass 2 gives
        // acceleration (0, -9.8, 0), which is rotated into localVelocity and combined with
        // velocity over the step.
        if(actor.frozen && mass != 0 && !netForce.isZero()) {
            tmpA.set(netForce);
            tmpA.divide(mass);
            localVelocity.transform(worldMatrix, tmpA);
            tmpA.setScaledAdd(localVelocity, velocity, timeStepSize);
            velocity.set(tmpA);
        }

        // Forms a·dt²/2 + v·dt; with localVelocity (0, -9.8, 0), velocity (1, 0, 0) and dt 0.1
        // this is (0.1, -0.049, 0), which then goes to addTorque.
        if(actor.isDirty()) {
            tmpA.set(localVelocity);
            tmpA.scale(timeStepSize * timeStepSize / 2);
            tempState.getVelocity(tmpB);
            tmpB.scale(timeStepSize);
            tmpA.add(tmpB);
            if(AbstractRigidBodyVar.checkPosition(tmpA, tempState.getName())) {
                addTorque(tmpA);
            }
        }

        tmpA.set(localImpulse);
        tmpA.scale(timeStepSize * timeStepSize / 2);
        tempState.getAcceleration(tmpB);
        tmpB.scale(timeStepSize);
        tmpA.add(tmpB);
        // Clears the body's force store so this step's forces do not carry into the next.
        integrator.setZero();

        globalState.copyFrom(tempState);

        storeState();

        // Reports the accumulator as a rate over the step: (0, 2, 0) with dt 0.5 adds (0, 4, 0); a
        // zero step size gives infinite or NaN components.
        tmpA.set(accumForce);
        tmpA.divide(timeStepSec);
        actor.appliedForce.add(tmpA);
    }

    /**
     * Offsets the stored position by the shape minimum, then passes the orientation through the
     * math server's translate with the shape maximum and orthonormalizes it before storing it
     * back.
     */
    public final void syncToNode(PhysicalBody actor) {
        actor.getVariables().getPosition(tmpA);
        actor.shape.getMinimum(tmpB);
        tmpA.add(tmpB);
        actor.getVariables().setPosition(tmpA);

        actor.getVariables().getOrientation(rotScratch);

        actor.shape.getMaximum(tmpB);
        mathServer.translate(rotScratch, tmpB);
        mathServer.orthonormalize(rotScratch);

        actor.getVariables().setOrientation(rotScratch);
    }

    private void loadState() {
        localState = currentBody.getVariables();
        localState.setName(currentBody.getVariables().getName());
        // The gravity field receives the local position; it is the point at which pressureAt and
        // temperatureAt are sampled.
        localState.getPosition(gravity);
        localState.getOrientation(worldMatrix);
        localState.getVelocity(velocity);
        // angularVelocity is filled from the local state's acceleration slot.
        localState.getAcceleration(angularVelocity);

        globalState = currentBody.getSecondaryVariables();
        globalState.getPosition(position);
        globalState.getOrientation(rotation);
        globalState.getVelocity(acceleration);
        globalState.getAcceleration(angularAcceleration);

        constants = currentBody.getConstants();
        mass = constants.getMass();
        inverseInertia = constants.getInertia();
        inverseWorldInertia = constants.getInverseInertia();
        worldInverseInertia = constants.getDampingMatrix();

        integrator = currentBody.getForces();
        netForce = integrator.getPosition();
        impulse = integrator.getVelocity();
        linearDamping = currentBody.getSpeed();
        angularDamping = currentBody.getSecondarySpeed();

        currentBody.shape.getMinimum(accumTorque);
        currentBody.shape.getMaximum(accumForce);
    }

    /**
     * Only velocity returns to the local state; the accumulators go back to the shape with their
     * ends swapped relative to loadState.
     */
    private void storeState() {
        localState.setVelocity(velocity);

        currentBody.shape.extendMaximum(accumTorque);
        currentBody.shape.extendMinimum(accumForce);
    }

}
