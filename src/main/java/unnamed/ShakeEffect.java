/*
 * Adds random jitter to a rigid body. When handleEvent runs while RigidBodyUpdater has a non-null
 * world and a linearDamping past startTime, it draws a random torque within ±amplitude and a
 * random force within ±secondaryAmplitude. Both are scaled by the amount past startTime, times
 * strength, times the world's temperatureAt reading, then handed to RigidBodyUpdater. The random
 * values come from the MathsManager at /sys/servers/mathserver, which either constructor looks up
 * once.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class ShakeEffect extends ToggleableComponent {
    public ShakeEffect(final VfsManager g) {
        super(g);
        this.mathServer = this.getContext().getServices();
        this.mathServerRef = (MathsManager) this.mathServer.getNodeValue("/sys/servers/mathserver");
        // The lookup must succeed; this check runs only with assertions enabled.
        assert this.mathServerRef != null;
        this.tempVector = new Vector3D();
    }

    /**
     * The first constructor leaves both amplitudes null, so they must be set before handleEvent
     * passes its checks, because it reads their components.
     */
    public void setAmplitude(final Vector3D amplitude) {
        this.amplitude = amplitude;
    }

    public void setSecondaryAmplitude(final Vector3D secondaryAmplitude) {
        this.secondaryAmplitude = secondaryAmplitude;
    }

    public void setStartTime(final float startTime) {
        this.startTime = startTime;
    }

    public void setStrength(final float strength) {
        this.strength = strength;
    }

    public Vector3D getAmplitude() {
        return new Vector3D(this.amplitude);
    }

    public Vector3D getSecondaryAmplitude() {
        return new Vector3D(this.secondaryAmplitude);
    }

    public float getStartTime() {
        return this.startTime;
    }

    public float getStrength() {
        return this.strength;
    }

    public ShakeEffect(final VfsManager g, final Vector3D amplitude, final Vector3D secondaryAmplitude, final float startTime, final float strength) {
        super(g);
        this.amplitude = amplitude;
        this.secondaryAmplitude = secondaryAmplitude;
        this.startTime = startTime;
        this.strength = strength;
        this.mathServer = this.getContext().getServices();
        this.mathServerRef = (MathsManager) this.mathServer.getNodeValue("/sys/servers/mathserver");
        assert this.mathServerRef != null;
        this.tempVector = new Vector3D();
    }

    public void onUpdate() {
    }

    protected void handleEvent(final RigidBodyUpdater w) {
        if (RigidBodyUpdater.world != null && RigidBodyUpdater.linearDamping > this.startTime) {
            // Example: linearDamping 5, startTime 3, strength 0.5 and a temperatureAt result of 2
            // give a factor of (5 - 3) * 0.5 * 2 = 2; the division by 1.0 leaves the factor
            // unchanged.
            final float factor = (RigidBodyUpdater.linearDamping - this.startTime) * this.strength * RigidBodyUpdater.world.temperatureAt(RigidBodyUpdater.gravity) / 1.0f;
            // Each axis draws its own value between minus and plus the matching amplitude
            // component.
            this.tempVector.set(this.mathServerRef.randomFloat(-this.amplitude.xComponent, this.amplitude.xComponent), this.mathServerRef.randomFloat(-this.amplitude.yComponent, this.amplitude.yComponent), this.mathServerRef.randomFloat(-this.amplitude.zComponent, this.amplitude.zComponent));
            this.tempVector.scale(factor);
            RigidBodyUpdater.addTorque(this.tempVector);
            // The same scratch vector is refilled here for the force, drawn from
            // secondaryAmplitude.
            this.tempVector.set(this.mathServerRef.randomFloat(-this.secondaryAmplitude.xComponent, this.secondaryAmplitude.xComponent), this.mathServerRef.randomFloat(-this.secondaryAmplitude.yComponent, this.secondaryAmplitude.yComponent), this.mathServerRef.randomFloat(-this.secondaryAmplitude.zComponent, this.secondaryAmplitude.zComponent));
            this.tempVector.scale(factor);
            RigidBodyUpdater.addForce(this.tempVector);
        }
    }

    public static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private float strength;
    private Vector3D amplitude;
    private Vector3D secondaryAmplitude;
    private float startTime;
    private SafeFileSystem mathServer;
    private MathsManager mathServerRef;
    private Vector3D tempVector;
    private static final boolean assertionsDisabled;
    public static Class selfClass;

    static {
        // Resolves and caches the class object, then records whether assertions are enabled for
        // it.
        assertionsDisabled = !((ShakeEffect.selfClass != null) ? ShakeEffect.selfClass : (ShakeEffect.selfClass = classForName("unnamed.ShakeEffect"))).desiredAssertionStatus();
    }
}
