/*
 * A 4x4 float matrix stored as sixteen public fields, read row by row as m11 to m44. It converts
 * between the engine's Matrix44 and a pair made of a Vector3D location and a Matrix3D rotation.
 * Translation sits in the fourth row (m41 to m43) with m44 set to 1, and the rotation fills the
 * upper 3x3 block.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class Transform {
    public float m11;

    public float m12;

    public float m13;

    public float m14;

    public float m21;

    public float m22;

    public float m23;

    public float m24;

    public float m31;

    public float m32;

    public float m33;

    public float m34;

    public float m41;

    public float m42;

    public float m43;

    public float m44;

    /**
     * Copies rot row by row into the upper block and loc into the fourth row, then sets the last
     * column to 0, 0, 0, 1.
     */
    public Transform(Vector3D loc, Matrix3D rot) {
        m11 = rot.m00;
        m12 = rot.m01;
        m13 = rot.m02;
        m21 = rot.m10;
        m22 = rot.m11;
        m23 = rot.m12;
        m31 = rot.m20;
        m32 = rot.m21;
        m33 = rot.m22;
        m41 = loc.xComponent;
        m42 = loc.yComponent;
        m43 = loc.zComponent;

        m14 = 0.0F;
        m24 = 0.0F;
        m34 = 0.0F;
        m44 = 1.0F;
    }

    /**
     * Element (r, c) goes to field m(r+1)(c+1); for example, getElement(3, 0) goes to m41, the
     * slot that holds the x location in the other constructor.
     */
    public Transform(Matrix44 mat) {
        m11 = mat.getElement(0, 0);
        m12 = mat.getElement(0, 1);
        m13 = mat.getElement(0, 2);
        m14 = mat.getElement(0, 3);

        m21 = mat.getElement(1, 0);
        m22 = mat.getElement(1, 1);
        m23 = mat.getElement(1, 2);
        m24 = mat.getElement(1, 3);

        m31 = mat.getElement(2, 0);
        m32 = mat.getElement(2, 1);
        m33 = mat.getElement(2, 2);
        m34 = mat.getElement(2, 3);

        m41 = mat.getElement(3, 0);
        m42 = mat.getElement(3, 1);
        m43 = mat.getElement(3, 2);
        m44 = mat.getElement(3, 3);
    }

    /**
     * Passes the upper 3x3 block column by column: m11, m21, m31, then m12, m22, m32, then m13,
     * m23, m33.
     */
    public Matrix3D toMatrix3D() {
        return new Matrix3D(m11, m21, m31, m12, m22, m32, m13, m23, m33);
    }

    /**
     * Returns the fourth row as the location, matching where the first constructor stores loc.
     */
    public Vector3D toVector3D() {
        return new Vector3D(m41, m42, m43);
    }

    /**
     * Passes all sixteen fields to setValues row by row, from m11 to m44.
     */
    public Matrix44 toMatrix44() {
        Matrix44 mat = new Matrix44();
        mat.setValues(m11, m12, m13, m14, m21, m22, m23, m24, m31, m32, m33, m34, m41,
                m42, m43, m44);
        return mat;
    }

    /**
     * Uses the same element mapping as the Matrix44 constructor, but overwrites this instance
     * instead of creating a new one.
     */
    public void setMatrix44(Matrix44 mat) {
        m11 = mat.getElement(0, 0);
        m12 = mat.getElement(0, 1);
        m13 = mat.getElement(0, 2);
        m14 = mat.getElement(0, 3);

        m21 = mat.getElement(1, 0);
        m22 = mat.getElement(1, 1);
        m23 = mat.getElement(1, 2);
        m24 = mat.getElement(1, 3);

        m31 = mat.getElement(2, 0);
        m32 = mat.getElement(2, 1);
        m33 = mat.getElement(2, 2);
        m34 = mat.getElement(2, 3);

        m41 = mat.getElement(3, 0);
        m42 = mat.getElement(3, 1);
        m43 = mat.getElement(3, 2);
        m44 = mat.getElement(3, 3);
    }

    /**
     * Prints the name, then the four rows to standard output, one line per row.
     */
    public void dump(String name) {
        System.out.println("matrix " + name + " =");
        System.out.println("       " + m11 + " , " + m12 + " , " + m13 + " , "
                + m14);
        System.out.println("       " + m21 + " , " + m22 + " , " + m23 + " , "
                + m24);
        System.out.println("       " + m31 + " , " + m32 + " , " + m33 + " , "
                + m34);
        System.out.println("       " + m41 + " , " + m42 + " , " + m43 + " , "
                + m44);
    }
}
