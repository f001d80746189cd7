package unnamed;

import elmeno.server.maths.Vector3D;
import elmeno.server.physics.AbstractRigidBodyVar;

/**
 * A couple of the following form (f, v) with f and v
 * 3-dimensional vectors.
 */
public class DoubleVector3D {

    private Vector3D minimum; // value.
    private Vector3D maximum; // value.
    private String label; // debug label.

    /**
     * Creates a new <code>DoubleVector3D</code>.
     *
     * @param label the debug label.
     */
    public DoubleVector3D(String label) {
        this.label = label;
        minimum = new Vector3D();
        maximum = new Vector3D();
    }

    /**
     * Creates a new <code>DoubleVector3D</code>.
     *
     * @param src the couple to copy.
     */
    public DoubleVector3D(DoubleVector3D src) {
        minimum = new Vector3D(src.minimum);
        maximum = new Vector3D(src.maximum);
    }

    /**
     * Copies the given couple.
     *
     * @param add the couple to copy.
     */
    public void addMaximum(DoubleVector3D add) {
        minimum.set(add.minimum);
        maximum.set(add.maximum);
    }

    /**
     * Reset the couple.
     */
    public void reset() {
        minimum.setZero();
        maximum.setZero();
    }

    /**
     * Add the couple.
     *
     * @param add the couple to add.
     */
    public void addMinimum(DoubleVector3D add) {
        minimum.add(add.minimum);
        maximum.add(add.maximum);
    }

    /**
     * Subtract the couple.
     *
     * @param sub the couple to subctract.
     */
    public void subtract(DoubleVector3D sub) {
        minimum.subtract(sub.minimum);
        maximum.subtract(sub.maximum);
    }

    /**
     * Outputs the first part.
     *
     * @param v the vector.
     */
    public void getMinimum(Vector3D v) {
        v.set(minimum);
    }

    /**
     * Outputs the second part.
     *
     * @param v the vector.
     */
    public void getMaximum(Vector3D v) {
        v.set(maximum);
    }

    /**
     * Sets the f part of the couple.
     *
     * @param f the new f.
     */
    public void extendMaximum(Vector3D f) {
        if(AbstractRigidBodyVar.checkPosition(f, label)) {
            minimum.set(f);
        }
    }

    /**
     * Sets the v part of the couple.
     *
     * @param v the new v.
     */
    public void extendMinimum(Vector3D v) {
        if(AbstractRigidBodyVar.checkVelocity(v, label)) {
            maximum.set(v);
        }
    }

    
}
