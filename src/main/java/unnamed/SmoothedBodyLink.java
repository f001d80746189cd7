/*
 * Pulls a target body toward a source body on each combine call. The orientation turns a tenth of
 * the angle between the two. The position either snaps to the source when the gap exceeds
 * limits.left or keeps a fraction smoothing of the gap, with the step capped at MAX_SPEED × frame
 * seconds. Velocity and acceleration are copied outright.
 */
package unnamed;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;
import elmeno.server.physics.RigidBodyVar;

// Smoothly moves the target body towards the source body,
// snapping to it when the distance exceeds a limit.
public class SmoothedBodyLink extends AbstractSmoothing {
    public SmoothedBodyLink(VfsManager context, Insets2 limits) {
        super(context);
        this.limits = limits;
        this.timeServer = (TimeServer)context.getServices().getNodeValue("/sys/servers/time");
        // The config value is in thousandths, e.g. 100 gives 0.1.
        this.smoothing = GameConfig.getInt(ConfigKeys.P_SMOOTH_PARAM_INT) / 1000.0f;
    }
	
    //
    // Combine the properties of the two bodies.
    protected void combine(PhysicalBody sourceBody, PhysicalBody targetBody) {
        RigidBodyVar sourceVars = sourceBody.getVariables();
        RigidBodyVar targetVars = targetBody.getVariables();
		
        targetVars.getOrientation(frame1);
        MatrixConverter.copyToMatrix3f(frame1, tmpRotation);
        // For a rotation matrix the transpose is its inverse, so this holds the inverse of the
        // target orientation.
        tmpRotation.transpose();
		
        // Rotate the target a tenth of the way towards the source.
        sourceVars.getOrientation(frame2);
        MatrixConverter.copyToMatrix3f(frame2, tmpRotation2);
        // Source times inverse target gives the rotation that carries the target onto the source.
        tmpRotation2.mul(tmpRotation2, tmpRotation);
        tmpAxisAngle.set(tmpRotation2);
        // Only a tenth of the angle is kept, e.g. 30° becomes 3°, along the same axis.
        tmpAxisAngle.angle = tmpAxisAngle.angle * 0.1f;
        tmpRotation2.set(tmpAxisAngle);
        MatrixConverter.copyToMatrix3f(frame1, tmpRotation);
        // The target orientation is reloaded because tmpRotation was transposed, and the partial
        // rotation is then applied to it.
        tmpRotation.mul(tmpRotation2, tmpRotation);
        MatrixConverter.copyFromMatrix3f(tmpRotation, frame1);
        targetVars.setOrientation(frame1);
			
        // relativeVelocity is filled with target position minus source position.
        targetVars.getPosition(relativeVelocity);
        sourceVars.getPosition(tmpVector);

        relativeVelocity.subtract(tmpVector);
        float distance = relativeVelocity.length();

        if(distance > limits.left) {
            targetVars.copyPosition(sourceVars);
        }
        else {
            // The target is placed at distance delta from the source along the same direction;
            // e.g. distance 10 and smoothing 0.1 give delta 1, a move of 9.
            relativeVelocity.normalize();
            float delta = distance * smoothing;
            float maxDelta = (float)timeServer.getFrameSeconds() * MAX_SPEED;
            // The move is limited: at 0.01 s the cap is 7, so in the example delta becomes 3 and
            // the target moves 7.
            if(distance - delta > maxDelta) {
                delta = distance - maxDelta;
            }
            relativeVelocity.scale(delta);
            tmpVector.add(relativeVelocity);
            targetVars.setPosition(tmpVector);
        }
			
        // Copied in both branches, snap or smooth.
        targetVars.copyVelocity(sourceVars);
        targetVars.copyAcceleration(sourceVars);
    }

    private Vector3D relativeVelocity = new Vector3D();
    private Vector3D tmpVector = new Vector3D();
    private Matrix3D frame1 = new Matrix3D();
    private Matrix3D frame2 = new Matrix3D();

    private static Vector3D scratch;

    private float smoothing;

    private TimeServer timeServer;

    private Insets2 limits;

    private Matrix3f tmpRotation = new Matrix3f();
    private Matrix3f tmpRotation2 = new Matrix3f();
    private AxisAngle4f tmpAxisAngle = new AxisAngle4f();

    public static final float HALF_PI = 1.5708f;
	
    public static final float MAX_SPEED = 700.0f;
}
