package unnamed;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * Damped motion component: sets two axes of the body's local velocity to 0 when
 * their speed is at or below a threshold.
 *
 */
public class DampedMotion2 extends ToggleableComponent {

    /**
     * Constructs a damped motion component.
     * @param ctx
     */
    public DampedMotion2(VfsManager ctx) {
        super (ctx);
    }

    public void onUpdate() {
    }

    protected void handleEvent( RigidBodyUpdater rbu ) {
        rotation.copyFrom( RigidBodyUpdater.worldMatrix );
        rotation.transpose();
        velocity.transform( rotation, RigidBodyUpdater.velocity );
        if( Math.abs(velocity.xComponent / RigidBodyUpdater.timeStepSize) <= threshold ) {
            velocity.xComponent = 0;
        }
        if( Math.abs(velocity.yComponent / RigidBodyUpdater.timeStepSize) <= threshold ) {
            velocity.yComponent = 0;
        }
        RigidBodyUpdater.velocity.transform( RigidBodyUpdater.worldMatrix, velocity );
    }

    public float getThreshold() {
        return threshold;
    }

    public void setLimit( float limit ) {
        threshold = limit;
    }

    /**
     * @param threshold the threshold to set
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    private float threshold;
    private Vector3D velocity = new Vector3D();
    private Matrix3D rotation = new Matrix3D();
}
