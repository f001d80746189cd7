/*
 * Decides whether an orientation has turned far enough from the last accepted one. It stores the
 * transpose of the accepted rotation, which inverts a pure rotation. hasRotatedBeyondThreshold
 * multiplies the new rotation by that transpose and compares the angle of the resulting relative
 * rotation with threshold. Until updateRotation is first called, the stored rotation is the
 * identity, so the first check measures the absolute angle.
 */
package unnamed;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;

import elmeno.server.maths.Matrix3D;

public class RotationTracker {
    public RotationTracker(final float threshold) {
        this.tempMatrix = new Matrix3f();
        this.currentRotation = new Matrix3f();
        this.previousRotation = new Matrix3f();
        this.deltaAxisAngle = new AxisAngle4f();
        this.threshold = threshold;
        this.currentRotation.setIdentity();
    }

    public boolean hasRotatedBeyondThreshold(final Matrix3D rotation) {
        MatrixConverter.copyToMatrix3f(rotation, this.tempMatrix);
        // previousRotation serves as scratch for the relative rotation and is overwritten on every
        // check.
        this.previousRotation.mul(this.tempMatrix, this.currentRotation);
        this.deltaAxisAngle.set(this.previousRotation);
        return this.deltaAxisAngle.angle >= this.threshold;
    }

    public void updateRotation(final Matrix3D newRotation) {
        MatrixConverter.copyToMatrix3f(newRotation, this.tempMatrix);
        this.currentRotation.transpose(this.tempMatrix);
    }

    private Matrix3f tempMatrix;
    private Matrix3f currentRotation;
    private Matrix3f previousRotation;
    private float threshold;
    private AxisAngle4f deltaAxisAngle;
}
