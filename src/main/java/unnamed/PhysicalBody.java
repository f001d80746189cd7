/*
 * Wraps a rigid body as a physics actor holding constants, a primary and a secondary set of
 * variables, accumulated forces, a shape and state flags. Position, orientation, velocity and
 * acceleration accessors go through the primary variables. motionState links bodies into
 * parent–child and attachment chains, and an optional smoothing attachment takes this body as its
 * source. All instances share one math server, looked up on each construction, plus one scratch
 * vector and matrix that methods overwrite as they run.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyConst;
import elmeno.server.physics.RigidBodyVar;

public class PhysicalBody extends PhysicsActor {

    public PhysicalBody(VfsManager vfsManager, String name) {
        // The shorter constructors supply a fresh RigidBodyConst, a null smoothing, or both, and
        // delegate to the full constructor.
        this(vfsManager, name, new RigidBodyConst(), null);
    }

    public PhysicalBody(VfsManager vfsManager, String name, AbstractSmoothing smoothing) {
        this(vfsManager, name, new RigidBodyConst(), smoothing);
    }

    public PhysicalBody(VfsManager vfsManager, String name, RigidBodyConst rigidBodyConst) {
        this(vfsManager, name, rigidBodyConst, null);
    }

    public PhysicalBody(VfsManager vfsManager, String name, RigidBodyConst rigidBodyConst, AbstractSmoothing smoothing) {
        super(vfsManager, name);
        // A new body starts with no world, not collidable, invisible, inactive, unfrozen, not
        // dirty and not a ghost.
        this.world = null;
        this.motionState = new MotionState(this);
        this.collidable = false;
        this.visible = false;
        this.active = false;
        this.frozen = false;
        this.dirty = false;
        this.ghost = false;
        this.constants = rigidBodyConst;
        // Primary and secondary variables are two separate objects under the same name, so writes
        // to one leave the other unchanged.
        this.variables = new RigidBodyVar(name);
        this.secondaryVariables = new RigidBodyVar(name);
        this.forces = new VectorPair();
        this.shape = new DoubleVector3D(name);
        // Goes through setAttachment so a non-null smoothing gets this body as its source.
        this.setAttachment(smoothing);
        // Reassigns the static math server each time a body is built, so all bodies use the one
        // found last.
        this.initMathServer();
    }

    public PhysicalBody getParent() {
        // The parent is the body owning the MotionState this one's holder points to; any other
        // holder, or none, gives null.
        if (this.motionState.getHolder() instanceof MotionState)
            return ((MotionState) this.motionState.getHolder()).getBody();
        else
            return null;
    }

    public void clearForces() {
        this.forces.setZero();
    }

    public void setSecondaryVariables(RigidBodyVar var) {
        this.secondaryVariables.copyFrom(var);
    }

    public void setForces(VectorPair pair) {
        this.forces.set(pair);
    }

    public VectorPair getForces() {
        return this.forces;
    }

    public void addForces(VectorPair pair) {
        this.forces.addPosition(pair.getPosition());
        this.forces.addVelocity(pair.getVelocity());
    }

    public void addForces(PhysicsState state) {
        this.forces.addPosition(state.getPosition());
        this.forces.addVelocity(state.getVelocity());
    }

    public AbstractSmoothing getAttachment() {
        return this.attachment;
    }

    public void setAttachment(AbstractSmoothing smoothing) {
        this.attachment = smoothing;
        if (this.attachment != null)
            this.attachment.setSource(this);
    }

    private void initMathServer() {
        mathServer =
                (MathsManager) this.getContext().getServices().getNodeValue("/sys/servers/mathserver");
        if (!assertionsDisabled && mathServer == null)
            throw new AssertionError();
        else
            return;
    }

    public void applyImpulse(Vector3D impulse) {
        // Reads the current velocity, lets the math server combine it with the impulse, then
        // writes the result to both the variables and body so the two agree.
        this.variables.getVelocity(scratch);
        mathServer.dampen(scratch, impulse);
        this.variables.setVelocity(scratch);
        this.body.setVelocity(scratch);
    }

    public void onPhysicsStep() {
    }

    public void onTransformChanged(Matrix3D transform) {
        this.variables.getOrientation(transform);
    }

    public void applyForce(Vector3D position) {
        this.variables.getPosition(position);
    }

    public void getPosition(Vector3D out) {
        this.variables.getPosition(out);
    }

    public void getOrientation(Matrix3D out) {
        this.variables.getOrientation(out);
    }

    public void getVelocity(Vector3D out) {
        this.variables.getVelocity(out);
    }

    /**
     * The scale the body gives the node shown at its place: a rigid body keeps no scale of its own,
     * so its node is drawn at the model's size.
     */
    public void getScale(Vector3D out) {
        out.set(1.0F, 1.0F, 1.0F);
    }

    public void setOrientation(Matrix3D orientation) {
        this.variables.setOrientation(orientation);
    }

    public void setVelocity(Vector3D velocity) {
        this.variables.setVelocity(velocity);
    }

    public void setPosition(Vector3D position) {
        this.variables.setPosition(position);
    }

    /**
     * Places the body by an engine matrix (rows: the orientation's columns, then the translation).
     */
    public void setTransform(Matrix44 transform) {
        // The upper 3×3 block is transposed into scratchMatrix; for instance, engine elements
        // (0,0), (1,0) and (2,0) become its first row.
        scratchMatrix.set(transform.getElement(0, 0), transform.getElement(1, 0), transform.getElement(2, 0),
                transform.getElement(0, 1), transform.getElement(1, 1), transform.getElement(2, 1),
                transform.getElement(0, 2), transform.getElement(1, 2), transform.getElement(2, 2));
        this.variables.setOrientation(scratchMatrix);
        scratch.set(transform.getElement(3, 0), transform.getElement(3, 1), transform.getElement(3, 2));
        this.variables.setPosition(scratch);
    }

    public void setAcceleration(Vector3D acceleration) {
        this.variables.setAcceleration(acceleration);
    }

    public DoubleVector3D getShape() {
        return this.shape;
    }

    public RigidBodyConst getConstants() {
        return this.constants;
    }

    public final RigidBodyVar getVariables() {
        return this.variables;
    }

    public RigidBodyVar getSecondaryVariables() {
        return this.secondaryVariables;
    }

    public boolean isCollidable() {
        return this.collidable;
    }

    public void setCollidable(boolean flag) {
        this.collidable = flag;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean flag) {
        this.visible = flag;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean flag) {
        this.active = flag;
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    public void setFrozen(boolean flag) {
        this.frozen = flag;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setGhost(boolean flag) {
        this.ghost = flag;
    }

    public boolean isGhost() {
        return this.ghost;
    }

    public void setDirty(boolean flag) {
        this.dirty = flag;
    }

    public void copyFrom(PhysicalBody materialpoint) {
        // Takes over constants, variables, forces and secondary variables only; flags, shape,
        // world, attachment and motion links stay unchanged.
        this.constants.copyFrom(materialpoint.constants);
        this.variables.copyFrom(materialpoint.variables);
        this.forces.set(materialpoint.forces);
        this.secondaryVariables.copyFrom(materialpoint.secondaryVariables);
    }

    public void setVariables(RigidBodyVar var) {
        this.variables.copyFrom(var);
    }

    public void setConstants(RigidBodyConst rigidBodyConst) {
        this.constants.copyFrom(rigidBodyConst);
    }

    public void syncVariables() {
        // Setters such as setVelocity write only to variables, so body differs from them until
        // this runs.
        this.body.copyFrom(this.variables);
    }

    public float getSpeed() {
        this.getVelocity(scratch);
        return scratch.length();
    }

    public float getSecondarySpeed() {

        this.getSecondaryVariables().getVelocity(scratch);
        return scratch.length();
    }

    public void enable() {
        this.getVariables().resetDynamics();
    }

    public void pause() {
        this.getVariables().clearVelocity();
    }

    public void resume() {
        this.getVariables().clearAcceleration();
    }

    public void randomizeVelocity(float range) {
        // Each component comes from its own mathServer.randomFloat(-range, range) call.
        scratch.set(mathServer.randomFloat(
                -range, range),
                mathServer.randomFloat(
                        -range, range),
                mathServer.randomFloat(
                        -range, range));
        this.getVariables().setVelocity(scratch);
    }

    public void randomizeSpin(float range) {
        scratch.set(mathServer.randomFloat(
                -range, range),
                mathServer.randomFloat(
                        -range, range),
                mathServer.randomFloat(
                        -range, range));
        this.getVariables().setAcceleration(scratch);
    }

    public void randomizeOffset(float range) {
        // The y component is fixed at 0, so only x and z are randomized, and the result is stored
        // as velocity.
        scratch.set(mathServer.randomFloat(
                -range, range), 0.0F,
                mathServer.randomFloat(
                        -range, range));
        this.getVariables().setVelocity(scratch);
    }

    public void setShapeScale(float x, float y, float z) {
        this.getVariables().translate(x, y, z);
    }

    public void setShapeOffset(Vector3D offset) {
        this.getVariables().translateBy(offset);
    }

    public void setEulerAngles(float x, float y, float z) {
        // Resets the matrix first so earlier rotations do not accumulate, then prepends X, Y and Z
        // rotations in that order.
        scratchMatrix.reset();
        mathServer.prependRotateX(
                scratchMatrix, (x / 180F) * 3.14F);
        mathServer.prependRotateY(
                scratchMatrix, (y / 180F) * 3.14F);
        mathServer.prependRotateZ(
                scratchMatrix, (z / 180F) * 3.14F);
        this.variables.setOrientation(scratchMatrix);
    }

    public void setWorld(PhysicsEnvironment environment) {
        this.world = environment;
    }

    public PhysicsEnvironment getWorld() {
        return this.world;
    }

    public void applyMotion(ToggleableComponent component) {
        this.motionState.attachModel(component.stateMachine);
    }

    public void linkTo(PhysicalBody materialpoint) {
        // If this body has an attachment, the other body gets one too (a BodyStateCopier built
        // from this body's context) and the two smoothed bodies are linked. If only the other body
        // has one, this motion state attaches to the other's smoothed motion state.
        if (this.attachment != null) {
            if (materialpoint.getAttachment() == null)
                materialpoint.setAttachment(new BodyStateCopier(this
                        .getContext()));
            this.attachment.getSmoothed().linkTo(
                    materialpoint.getAttachment()
                            .getSmoothed());
        } else if (materialpoint.getAttachment() != null) {
            this.motionState.attachAttachment(materialpoint.getAttachment()
                    .getSmoothed().motionState);
        }
        // In every case the other body's motion state is attached as a child of this one.
        this.motionState.attachChild(materialpoint.motionState);
    }

    public void applyMotion(MovingObject movingObject) {
        this.motionState.attachCollision(movingObject.movement);
    }

    public void reset() {
        this.motionState.detach();
        if (this.attachment != null)
            this.attachment.getSmoothed().reset();
    }

    public RigidBodyConst constants;
    public RigidBodyVar variables;
    public RigidBodyVar secondaryVariables;
    public DoubleVector3D shape;
    public PhysicsEnvironment world;
    public MotionState motionState;
    public boolean collidable;
    public boolean visible;
    public boolean active;
    public boolean frozen;
    public boolean dirty;
    public boolean ghost;
    public Vector3D appliedForce = new Vector3D();
    /**
     * Accumulated forces, held as a position part and a velocity part.
     */
    private VectorPair forces;
    private AbstractSmoothing attachment;
    /**
     * Static, so one math server serves every body; each constructor reassigns it.
     */
    private static MathsManager mathServer;
    /**
     * Shared temporaries for all bodies: a value left in them lasts only until the next method
     * that uses them, and concurrent calls would overwrite each other.
     */
    private static Vector3D scratch = new Vector3D();
    private static Matrix3D scratchMatrix = new Matrix3D();
    /**
     * True when assertions are off for this class; the Class is found by name once and cached in
     * cachedClass.
     */
    private static final boolean assertionsDisabled = !(PhysicalBody.cachedClass == null ? PhysicalBody.cachedClass = PhysicalBody.loadClass("unnamed.PhysicalBody") : PhysicalBody.cachedClass).desiredAssertionStatus();
    public static Class cachedClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so the static initializer above need not
     * handle a checked exception.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
