/*
 * Builds a camera actor driven by input that rotates about the Y and Z axes, with degree inputs
 * converted to radians.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

public class RotatingCamera extends InputControlledActor {
    public RotatingCamera(VfsManager c, PropertySupplier p) {
        // The constructor passes "RIGHT", two true flags and an initial vector of (50, 0, 0) to
        // the parent.
        super(c, p, "RIGHT", true, true, new Vector3D(50.0F, 0.0F, 0.0F));
    }

    protected void applyMotion(Matrix44 m, float f, float f1) {
        // The second input turns about Y with its sign flipped, and the first turns about Z. For
        // example, f1=90 gives a rotation of -π/2.
        m.rotateY((float) (-f1 * 3.1415926535897931D / 180.0F));
        m.rotateZ((float) (f * 3.1415926535897931D / 180.0F));
    }
}
