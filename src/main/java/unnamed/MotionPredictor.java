/*
 * Decides when the current motion has drifted too far from what extrapolating the last recorded
 * state predicts. setState records a position, a velocity and the time. isBeyondThreshold projects
 * both that recorded state and the current state 0.05 seconds ahead and compares the distance
 * between them with the threshold. Until setState runs again, each check extrapolates from the
 * same recorded state.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class MotionPredictor {
    
    private static final float PREDICT_STEP = 0.05f;
    
    /**
     * Squaring once lets the check compare against lengthSquared and avoid a square root.
     */
    private float thresholdSquared;
    private float elapsed;
    private double lastTime;
    private TimeServer timeSource;
    
    private Vector3D lastPosition = new Vector3D();
    private Vector3D lastVelocity = new Vector3D();
    
    private Vector3D predictedPosition = new Vector3D();
    private Vector3D predictedVelocity = new Vector3D();
    private Vector3D tempPosition = new Vector3D();
    
    public MotionPredictor(VfsManager vfsManager, float threshold) {
        this.thresholdSquared = threshold * threshold;
        
        this.timeSource = (TimeServer) vfsManager.getServices().getNodeValue("/sys/servers/time");
        // Before any setState, the recorded state is the origin at rest, timed from construction.
        this.lastTime = timeSource.getTotalSeconds();
    }

    public boolean isBeyondThreshold(Vector3D currentPosition, Vector3D currentVelocity) {
        // Time since setState plus the look-ahead step, so the recorded state is projected to the
        // same future moment as the current one.
        elapsed = (float) ((timeSource.getTotalSeconds() + PREDICT_STEP) - lastTime);
        
        predictedPosition.set(lastPosition.xComponent + elapsed * lastVelocity.xComponent, lastPosition.yComponent + elapsed * lastVelocity.yComponent, lastPosition.zComponent + elapsed * lastVelocity.zComponent);
        // Despite its name, this field holds a position: the current position moved PREDICT_STEP
        // seconds along the current velocity.
        predictedVelocity.set(currentPosition.xComponent + PREDICT_STEP * currentVelocity.xComponent, currentPosition.yComponent + PREDICT_STEP * currentVelocity.yComponent, currentPosition.zComponent + PREDICT_STEP * currentVelocity.zComponent);
        tempPosition.setDifference(predictedVelocity, predictedPosition);
        
        // Example: threshold 2, recorded x 0 with velocity 10, and 0.5 s elapsed gives a
        // prediction of 5.5. A current x of 6 at velocity 10 projects to 6.5. The squared gap is
        // 1, which is not above 4, so the result is false.
        return tempPosition.lengthSquared() > thresholdSquared;
    }
    
    public void setState(Vector3D currentPosition, Vector3D velocity) {
        this.lastPosition.set(currentPosition);
        this.lastVelocity.set(velocity);
        
        this.lastTime = timeSource.getTotalSeconds();
    }
}
