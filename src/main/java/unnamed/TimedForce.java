/*
 * Applies a random torque and force to the rigid body each simulation step, both shrinking to zero
 * over a set duration. start sets the end time, duration and magnitude and enables the component.
 * While enabled, handleEvent scales random vectors drawn within the stored bounds by the remaining
 * fraction of time. Once the simulation time passes the end time, it disables itself.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class TimedForce extends ToggleableComponent {
    private Vector3D forceStart;
    private Vector3D forceEnd;

    private SafeFileSystem context;
    private MathsManager mathServer;

    private float magnitude;
    private double endTime;
    private double duration;
    private Vector3D scratch;

    private double startTime;

    public TimedForce(VfsManager g) {
        super(g);

        context = getContext().getServices();
        mathServer = (MathsManager) context.getNodeValue("/sys/servers/mathserver");

        assert mathServer != null;
        scratch = new Vector3D();

        // The component starts disabled here, so nothing is applied until start is called.
        setEnabled(false);
    }

    public void setForceStart(Vector3D forceStart) {
        this.forceStart = forceStart;
    }

    public void setForceEnd(Vector3D forceEnd) {
        this.forceEnd = forceEnd;
    }

    public Vector3D getForceStart() {
        // Returns a new vector built from the stored one, so callers cannot change the stored
        // bounds through it; the setters, however, keep the reference they are given.
        return new Vector3D(forceStart);
    }

    public Vector3D getForceEnd() {
        return new Vector3D(forceEnd);
    }

    public TimedForce(VfsManager g,Vector3D force, Vector3D torque) {
        super(g);

        this.forceStart= force;
        this.forceEnd= torque;

        context = getContext().getServices();
        mathServer = (MathsManager) context.getNodeValue("/sys/servers/mathserver");

        assert mathServer != null;
        scratch = new Vector3D();

    }

    public void onUpdate() {

    }

    protected void handleEvent(RigidBodyUpdater fn) {
        // startTime records the latest simulation time, and start uses it as the base for the end
        // time.
        startTime= RigidBodyUpdater.simTime;
        final double timeCurrent= RigidBodyUpdater.simTime;

        if(RigidBodyUpdater.world != null) {
            if(timeCurrent > endTime) {
                setEnabled(false);
                return;
            }

            // The scale falls linearly from magnitude to zero; e.g. magnitude 2, duration 4 and 1
            // second left give 2 × 1/4 = 0.5.
            float scale= (float) (magnitude*((endTime-timeCurrent)/duration));
            // Each axis is drawn from -c to c, where c is the matching component of forceStart,
            // and the result is applied as torque.
            scratch.set(mathServer.randomFloat(-forceStart.xComponent, forceStart.xComponent),
                    mathServer.randomFloat(-forceStart.yComponent, forceStart.yComponent),
                    mathServer.randomFloat(-forceStart.zComponent, forceStart.zComponent));
            scratch.scale(scale);
            RigidBodyUpdater.addTorque(scratch);

            // The forceEnd bounds are used the same way, and the result is applied as a linear
            // force.
            scratch.set(mathServer.randomFloat(-forceEnd.xComponent, forceEnd.xComponent),
                    mathServer.randomFloat(-forceEnd.yComponent, forceEnd.yComponent),
                    mathServer.randomFloat(-forceEnd.zComponent, forceEnd.zComponent));
            scratch.scale(scale);
            RigidBodyUpdater.addForce(scratch);
        }

    }

    /* Starts this effect with the given magnitude and duration. */
    public void start(float factor, double duration) {
        // A negative duration leaves the state unchanged and does not enable the component.
        if(duration < 0) {
            return;
        }
        if(factor == Float.NaN) {
            return;
        }

        // The end time is counted from the simulation time seen by the latest handleEvent call,
        // not from the current time.
        endTime= startTime+duration;
        this.duration= duration;
        magnitude= factor;

        setEnabled(true);
    }

}
