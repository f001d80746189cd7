/*
 * Measures how far a rotation has turned from a stored reference. setAccumulated keeps the
 * transpose of a rotation, which is its inverse for a pure rotation matrix. exceedsThreshold
 * multiplies a new rotation by that inverse and converts the result to axis-angle. It then
 * compares the angle, in radians from 0 to π, with the threshold. The reference starts as the
 * identity, so before any setAccumulated call the check measures the rotation's own angle.
 */
package unnamed;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;

import elmeno.server.maths.Matrix3D;

public class RotationTracker2
{
    public RotationTracker2 (float threshold)
    {
        m_threshold = threshold;

        m_Accumulated.setIdentity ();
    }

    public boolean exceedsThreshold (Matrix3D rotation)
    {
        MatrixConverter.copyToMatrix3f (rotation, m_scratch);

        // This sets m_delta to the new rotation times the stored inverse, which leaves only the
        // rotation made since the reference was stored.
        m_delta.mul (m_scratch, m_Accumulated);

        m_axisAngle.set (m_delta);

        return (m_axisAngle.angle>=m_threshold);
    }

    public void setAccumulated (Matrix3D rotation)
    {
        MatrixConverter.copyToMatrix3f (rotation, m_scratch);

        // Storing the transpose instead of the matrix saves inverting it on every exceedsThreshold
        // call.
        m_Accumulated.transpose (m_scratch);
    }

    private Matrix3f m_scratch = new Matrix3f ();
    private Matrix3f m_Accumulated = new Matrix3f ();
    private Matrix3f m_delta = new Matrix3f ();
    private float m_threshold;
    private AxisAngle4f m_axisAngle = new AxisAngle4f ();
}
