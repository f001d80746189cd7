package unnamed;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * A particle emitter of the ship fired by its collisions (ShipBuilder's dust
 * and metal particles, inside and outside the ship): each emit places the
 * emitter at the hit and gives its particle node a short burst, as fast and
 * as dense as the impact was hard.
 */
public abstract class SceneObject extends ParticleEntity
{
    private float minSpeed;
    private float maxSpeed;
    private float minFreq;
    private float maxFreq;
    private float duration;

    private TimeServer timer;
    private double stopTime = -1;

    private Vector3D hitPosition = new Vector3D();
    private Matrix3D hitRotation = new Matrix3D();

    public SceneObject(VfsManager context, PropertySupplier supplier, String script,
                       float minSpeed, float maxSpeed, float minFreq, float maxFreq, float duration)
    {
        super(context, supplier, script, "pe");
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minFreq = minFreq;
        this.maxFreq = maxFreq;
        this.duration = duration;
        timer = (TimeServer)getContext().getServices().getNodeValue("/sys/servers/time");
    }

    public void onInitScripts()
    {
        super.onInitScripts();
        onStart();
    }

    /** The emitter is ready: it stays quiet until the first hit. */
    public void onStart()
    {
        emitter.setFreq(0);
    }

    /** Ends the running burst. */
    public void reset()
    {
        stopTime = -1;
        emitter.setFreq(0);
    }

    /**
     * Fires the particles at a collision.
     * @param position the point of the hit.
     * @param normal the surface normal there.
     * @param speedRatio the impact speed, 0..1.
     */
    public void emit(Vector3D position, Vector3D normal, float speedRatio)
    {
        if (emitter == null)
        {
            return;
        }
        reset();
        if (!applyHit(position, normal, hitPosition, hitRotation))
        {
            return;
        }
        emitter.setSpeed(offsetSpeed(minSpeed + (maxSpeed - minSpeed) * speedRatio));
        emitter.setFreq(minFreq + (maxFreq - minFreq) * speedRatio);
        actorNode.resetLocalTime();
        stopTime = timer.getTotalSeconds() + duration;
    }

    /**
     * Places the emitter for a hit at <code>position</code> with the surface
     * <code>normal</code>: writes the emitter's position and orientation.
     * @return false to skip this hit.
     */
    protected abstract boolean applyHit(Vector3D position, Vector3D normal,
                                        Vector3D emitterPosition, Matrix3D emitterRotation);

    /** The particles' speed for the impact speed. */
    protected abstract float offsetSpeed(float speed);

    public void render(SceneRenderer renderer)
    {
        if (stopTime >= 0 && timer.getTotalSeconds() > stopTime)
        {
            stopTime = -1;
            emitter.setFreq(0);
        }
        super.render(renderer);
    }

    protected void setNodePosition(Vector3D position)
    {
        position.set(hitPosition);
    }

    protected void setNodeRotation(Matrix3D rotation)
    {
        rotation.copyFrom(hitRotation);
    }
}
