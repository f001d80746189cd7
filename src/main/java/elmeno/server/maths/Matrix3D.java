/*
 * Holds a 3x3 float matrix in nine public row-major fields (mRC is row R, column C) and offers
 * rotation builders, products, transposes and vector transforms. Most operations overwrite this
 * instance in place, while multiply, transform, transposed and the getRow methods return new
 * objects. Vectors are treated as columns, so transform computes M times v. rotateAroundAxis
 * normalizes its axis into a single static scratch vector shared by all instances. Serialization
 * writes and reads the nine floats directly in row-major order.
 */
package elmeno.server.maths;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Matrix3D implements Serializable {

    /**
     * Built by the no-argument constructor, which delegates to the diagonal constructor with three
     * ones.
     */
    public static final Matrix3D IDENTITY = new Matrix3D();
    public static final Matrix3D ZERO = new Matrix3D(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    public float m00;
    public float m01;
    public float m02;
    public float m10;
    public float m11;
    public float m12;
    public float m20;
    public float m21;
    public float m22;

    /**
     * Puts f on the whole diagonal and zeros elsewhere, so Matrix3D(2) scales every vector by 2.
     */
    public Matrix3D(float f) {
        m22 = f;
        m11 = f;
        m00 = f;
        m21 = 0.0F;
        m20 = 0.0F;
        m12 = 0.0F;
        m10 = 0.0F;
        m02 = 0.0F;
        m01 = 0.0F;
    }

    public Matrix3D(float f, float f1, float f2) {
        m00 = f;
        m11 = f1;
        m22 = f2;
        m21 = 0.0F;
        m20 = 0.0F;
        m12 = 0.0F;
        m10 = 0.0F;
        m02 = 0.0F;
        m01 = 0.0F;
    }

    public Matrix3D(float f, float f1, float f2, float f3, float f4, float f5, float f6, 
            float f7, float f8) {
        m00 = f;
        m01 = f1;
        m02 = f2;
        m10 = f3;
        m11 = f4;
        m12 = f5;
        m20 = f6;
        m21 = f7;
        m22 = f8;
    }

    public Matrix3D(Matrix3D mat) {
        m00 = mat.m00;
        m01 = mat.m01;
        m02 = mat.m02;
        m10 = mat.m10;
        m11 = mat.m11;
        m12 = mat.m12;
        m20 = mat.m20;
        m21 = mat.m21;
        m22 = mat.m22;
    }

    /**
     * With flag true the three vectors become the rows; with flag false they become the columns.
     * For example, flag false with v0 = (1,2,3) gives m00 = 1, m10 = 2 and m20 = 3.
     */
    public Matrix3D(Vector3D v0, Vector3D v1, Vector3D v2, boolean flag) {
        if(flag) {
            m00 = v0.xComponent;
            m01 = v0.yComponent;
            m02 = v0.zComponent;
            m10 = v1.xComponent;
            m11 = v1.yComponent;
            m12 = v1.zComponent;
            m20 = v2.xComponent;
            m21 = v2.yComponent;
            m22 = v2.zComponent;
        } else {
            m00 = v0.xComponent;
            m01 = v1.xComponent;
            m02 = v2.xComponent;
            m10 = v0.yComponent;
            m11 = v1.yComponent;
            m12 = v2.yComponent;
            m20 = v0.zComponent;
            m21 = v1.zComponent;
            m22 = v2.zComponent;
        }
    }

    public Matrix3D() {
        this(1.0F, 1.0F, 1.0F);
    }

    public void setIdentity() {
        set(1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
    }

    /**
     * Only NaN is rejected; infinite entries still count as valid.
     */
    public boolean isValid() {
        return !Float.isNaN(m00) && !Float.isNaN(m01) && !Float.isNaN(m02) && !Float.isNaN(m10) && !Float.isNaN(m11)
                && !Float.isNaN(m12) && !Float.isNaN(m20) && !Float.isNaN(m21) && !Float.isNaN(m22);
    }

    /**
     * Each entry is right-aligned in an 11-character field by formatField, with a space between
     * entries and a newline after each row.
     */
    public String toString() {
        return String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(formatField(m00, 11)))).append(" ")
                .append(formatField(m01, 11)).append(" ").append(formatField(m02, 11)).append("\n").append(formatField(m10, 11)).append(" ")
                .append(formatField(m11, 11)).append(" ").append(formatField(m12, 11)).append("\n").append(formatField(m20, 11)).append(" ")
                .append(formatField(m21, 11)).append(" ").append(formatField(m22, 11)).append("\n")));
    }

    public Vector3D getRow0() {
        return new Vector3D(m00, m01, m02);
    }

    public Vector3D getRow1() {
        return new Vector3D(m10, m11, m12);
    }

    public Vector3D getRow2() {
        return new Vector3D(m20, m21, m22);
    }

    /**
     * Unlike the getRow methods, the column getters write into a vector supplied by the caller
     * instead of allocating a new one.
     */
    public final void getColumn0(Vector3D vector3d) {
        vector3d.set(m00, m10, m20);
    }

    public final void getColumn1(Vector3D vector3d) {
        vector3d.set(m01, m11, m21);
    }

    public void getColumn2(Vector3D vector3d) {
        vector3d.set(m02, m12, m22);
    }

    public void set(float f, float f1, float f2, float f3, float f4, float f5, float f6, 
            float f7, float f8) {
        m00 = f;
        m01 = f1;
        m02 = f2;
        m10 = f3;
        m11 = f4;
        m12 = f5;
        m20 = f6;
        m21 = f7;
        m22 = f8;
    }

    public final void copyFrom(Matrix3D mat) {
        m00 = mat.m00;
        m01 = mat.m01;
        m02 = mat.m02;
        m10 = mat.m10;
        m11 = mat.m11;
        m12 = mat.m12;
        m20 = mat.m20;
        m21 = mat.m21;
        m22 = mat.m22;
    }

    public void setRow0(Vector3D vector3d) {
        m00 = vector3d.xComponent;
        m01 = vector3d.yComponent;
        m02 = vector3d.zComponent;
    }

    public void setRow1(Vector3D vector3d) {
        m10 = vector3d.xComponent;
        m11 = vector3d.yComponent;
        m12 = vector3d.zComponent;
    }

    public void setRow2(Vector3D vector3d) {
        m20 = vector3d.xComponent;
        m21 = vector3d.yComponent;
        m22 = vector3d.zComponent;
    }

    public final void setColumn0(Vector3D vector3d) {
        m00 = vector3d.xComponent;
        m10 = vector3d.yComponent;
        m20 = vector3d.zComponent;
    }

    public final void setColumn1(Vector3D vector3d) {
        m01 = vector3d.xComponent;
        m11 = vector3d.yComponent;
        m21 = vector3d.zComponent;
    }

    public final void setColumn2(Vector3D vector3d) {
        m02 = vector3d.xComponent;
        m12 = vector3d.yComponent;
        m22 = vector3d.zComponent;
    }

    /**
     * Uses the same row or column choice for flag as the vector constructor.
     */
    public void setFromVectors(Vector3D v0, Vector3D v1, Vector3D v2, boolean flag) {
        if(flag) {
            m00 = v0.xComponent;
            m01 = v0.yComponent;
            m02 = v0.zComponent;
            m10 = v1.xComponent;
            m11 = v1.yComponent;
            m12 = v1.zComponent;
            m20 = v2.xComponent;
            m21 = v2.yComponent;
            m22 = v2.zComponent;
        } else {
            m00 = v0.xComponent;
            m01 = v1.xComponent;
            m02 = v2.xComponent;
            m10 = v0.yComponent;
            m11 = v1.yComponent;
            m12 = v2.yComponent;
            m20 = v0.zComponent;
            m21 = v1.zComponent;
            m22 = v2.zComponent;
        }
    }

    /**
     * Gives the same result as setIdentity.
     */
    public void reset() {
        m22 = 1.0F;
        m11 = 1.0F;
        m00 = 1.0F;
        m21 = 0.0F;
        m20 = 0.0F;
        m12 = 0.0F;
        m10 = 0.0F;
        m02 = 0.0F;
        m01 = 0.0F;
    }

    /**
     * Replaces the whole matrix rather than composing with its current contents; the angle is in
     * radians.
     */
    public void rotateX(float f) {
        float f1 = (float) Math.cos(f);
        float f2 = (float) Math.sin(f);
        set(1.0F, 0.0F, 0.0F, 0.0F, f1, -f2, 0.0F, f2, f1);
    }

    public void rotateY(float f) {
        float f1 = (float) Math.cos(f);
        float f2 = (float) Math.sin(f);
        set(f1, 0.0F, f2, 0.0F, 1.0F, 0.0F, -f2, 0.0F, f1);
    }

    /**
     * For example, rotateZ(pi/2) has cos 0 and sin 1, so transform maps (1,0,0) to (m00, m10, m20)
     * = (0,1,0).
     */
    public void rotateZ(float f) {
        float f1 = (float) Math.cos(f);
        float f2 = (float) Math.sin(f);
        set(f1, -f2, 0.0F, f2, f1, 0.0F, 0.0F, 0.0F, 1.0F);
    }

    /**
     * Builds the rotation with Rodrigues' formula from the unit axis. Because the axis is
     * normalized first, its length does not change the result. The whole matrix is overwritten.
     */
    public void rotateAroundAxis(Vector3D vector3d, float f) {
        scratch.set(vector3d);
        scratch.normalize();
        float f1 = (float) Math.sin(f);
        float f2 = (float) Math.cos(f);
        m00 = f2 + (1 - f2) * scratch.xComponent * scratch.xComponent;
        m01 = (1 - f2) * scratch.xComponent * scratch.yComponent - f1 * scratch.zComponent;
        m02 = (1 - f2) * scratch.zComponent * scratch.xComponent + f1 * scratch.yComponent;
        m10 = (1 - f2) * scratch.xComponent * scratch.yComponent + f1 * scratch.zComponent;
        m11 = f2 + (1 - f2) * scratch.yComponent * scratch.yComponent;
        m12 = (1 - f2) * scratch.yComponent * scratch.zComponent - f1 * scratch.xComponent;
        m20 = (1 - f2) * scratch.zComponent * scratch.xComponent - f1 * scratch.yComponent;
        m21 = (1 - f2) * scratch.yComponent * scratch.zComponent + f1 * scratch.xComponent;
        m22 = f2 + (1 - f2) * scratch.zComponent * scratch.zComponent;
    }

    /**
     * Multiplies column 0 by f, column 1 by f1 and column 2 by f2, which equals multiplying on the
     * right by diag(f, f1, f2).
     */
    public void scaleColumns(float f, float f1, float f2) {
        m00 *= f;
        m10 *= f;
        m20 *= f;
        m01 *= f1;
        m11 *= f1;
        m21 *= f1;
        m02 *= f2;
        m12 *= f2;
        m22 *= f2;
    }

    public void scale(float f) {
        m00 *= f;
        m01 *= f;
        m02 *= f;
        m10 *= f;
        m11 *= f;
        m12 *= f;
        m20 *= f;
        m21 *= f;
        m22 *= f;
    }

    /**
     * Sets this to mat times mat1, row by column. Entries of this are written while mat and mat1
     * are still being read, so passing this as an operand mixes new and old values; multiply
     * allocates a separate result instead.
     */
    public final void setProduct(Matrix3D mat, Matrix3D mat1) {
        m00 = mat.m00 * mat1.m00 + mat.m01 * mat1.m10 + mat.m02 * mat1.m20;
        m01 = mat.m00 * mat1.m01 + mat.m01 * mat1.m11 + mat.m02 * mat1.m21;
        m02 = mat.m00 * mat1.m02 + mat.m01 * mat1.m12 + mat.m02 * mat1.m22;
        m10 = mat.m10 * mat1.m00 + mat.m11 * mat1.m10 + mat.m12 * mat1.m20;
        m11 = mat.m10 * mat1.m01 + mat.m11 * mat1.m11 + mat.m12 * mat1.m21;
        m12 = mat.m10 * mat1.m02 + mat.m11 * mat1.m12 + mat.m12 * mat1.m22;
        m20 = mat.m20 * mat1.m00 + mat.m21 * mat1.m10 + mat.m22 * mat1.m20;
        m21 = mat.m20 * mat1.m01 + mat.m21 * mat1.m11 + mat.m22 * mat1.m21;
        m22 = mat.m20 * mat1.m02 + mat.m21 * mat1.m12 + mat.m22 * mat1.m22;
    }

    /**
     * Computes the same row-by-column product as setProduct but returns it in a new matrix,
     * leaving both operands unchanged.
     */
    public static Matrix3D multiply(Matrix3D mat, Matrix3D mat1) {
        return new Matrix3D(mat.m00 * mat1.m00 + mat.m01 * mat1.m10 + mat.m02 * mat1.m20, mat.m00 * mat1.m01 + mat.m01 * mat1.m11 + mat.m02 * mat1.m21, mat.m00 * mat1.m02 + mat.m01 * mat1.m12 + mat.m02 * mat1.m22, mat.m10 * mat1.m00 + mat.m11 * mat1.m10 + mat.m12 * mat1.m20, mat.m10 * mat1.m01 + mat.m11 * mat1.m11 + mat.m12 * mat1.m21, mat.m10 * mat1.m02 + mat.m11 * mat1.m12 + mat.m12 * mat1.m22, mat.m20 * mat1.m00 + mat.m21 * mat1.m10 + mat.m22 * mat1.m20, mat.m20 * mat1.m01 + mat.m21 * mat1.m11 + mat.m22 * mat1.m21, mat.m20 * mat1.m02 + mat.m21 * mat1.m12 + mat.m22 * mat1.m22);
    }

    /**
     * Treats v as a column vector, so each result component is the dot product of one row with v.
     */
    public Vector3D transform(Vector3D v) {
        return new Vector3D(v.xComponent * m00 + v.yComponent * m01 + v.zComponent * m02, v.xComponent * m10 + v.yComponent * m11 + v.zComponent * m12, v.xComponent * m20 + v.yComponent * m21 + v.zComponent * m22);
    }

    /**
     * Subtracts entry by entry, in place.
     */
    public void subtract(Matrix3D mat) {
        m00 -= mat.m00;
        m01 -= mat.m01;
        m02 -= mat.m02;
        m10 -= mat.m10;
        m11 -= mat.m11;
        m12 -= mat.m12;
        m20 -= mat.m20;
        m21 -= mat.m21;
        m22 -= mat.m22;
    }

    /**
     * Reads mat while writing this, so when mat is this, m01 takes m10 before m10 reads m01 back;
     * the in-place transpose method swaps through a temporary instead.
     */
    public void setTranspose(Matrix3D mat) {
        m00 = mat.m00;
        m01 = mat.m10;
        m02 = mat.m20;
        m10 = mat.m01;
        m11 = mat.m11;
        m12 = mat.m21;
        m20 = mat.m02;
        m21 = mat.m12;
        m22 = mat.m22;
    }

    /**
     * The angles are in radians about X, Y and Z. The matrix equals Rz(f2) times Ry(f1) times
     * Rx(f), so a column vector is turned about X first, then Y, then Z. Bottom-left is -sin(f1).
     */
    public final void setEulerAngles(float f, float f1, float f2) {
        float f3 = (float) Math.sin(f);
        float f4 = (float) Math.sin(f1);
        float f5 = (float) Math.sin(f2);
        float f6 = (float) Math.cos(f);
        float f7 = (float) Math.cos(f1);
        float f8 = (float) Math.cos(f2);
        set(f7 * f8, f3 * f4 * f8 - f6 * f5, f6 * f4 * f8 + f3 * f5, f7 * f5, f3 * f4 * f5 + f6 * f8, f6 * f4 * f5 - f3 * f8, -f4, f3 * f7, f6 * f7);
    }

    /**
     * Performs the same construction as setEulerAngles, taking the X, Y and Z angles from the
     * vector's components.
     */
    public void setEulerAnglesFrom(Vector3D vector3d) {
        float f = vector3d.xComponent;
        float f1 = vector3d.yComponent;
        float f2 = vector3d.zComponent;
        float f3 = (float) Math.sin(f);
        float f4 = (float) Math.sin(f1);
        float f5 = (float) Math.sin(f2);
        float f6 = (float) Math.cos(f);
        float f7 = (float) Math.cos(f1);
        float f8 = (float) Math.cos(f2);
        set(f7 * f8, f3 * f4 * f8 - f6 * f5, f6 * f4 * f8 + f3 * f5, f7 * f5, f3 * f4 * f5 + f6 * f8, f6 * f4 * f5 - f3 * f8, -f4, f3 * f7, f6 * f7);
    }

    /**
     * Swaps the three off-diagonal pairs through one temporary, leaving the diagonal untouched.
     */
    public void transpose() {
        float f = m01;
        m01 = m10;
        m10 = f;
        f = m02;
        m02 = m20;
        m20 = f;
        f = m12;
        m12 = m21;
        m21 = f;
    }

    /**
     * Copies the matrix first, so this instance stays unchanged.
     */
    public Matrix3D transposed() {
        Matrix3D mat = new Matrix3D(this);
        float f = mat.m01;
        mat.m01 = mat.m10;
        mat.m10 = f;
        f = mat.m02;
        mat.m02 = mat.m20;
        mat.m20 = f;
        f = mat.m12;
        mat.m12 = mat.m21;
        mat.m21 = f;
        return mat;
    }

    /**
     * The comparisons are exact, so a matrix off by a rounding error, such as one built by
     * rotateX(0) after other arithmetic, may not count as identity.
     */
    public boolean isIdentity() {
        return m00 == 1 && m01 == 0 && m02 == 0 && m10 == 0 && m11 == 1 && m12 == 0 && m20 == 0 && m21 == 0 && m22 == 1;
    }

    public boolean isZero() {
        return m00 == 0 && m01 == 0 && m02 == 0 && m10 == 0 && m11 == 0 && m12 == 0 && m20 == 0 && m21 == 0 && m22 == 0;
    }

    /**
     * Prints entries in Float's default form with no padding, unlike the aligned layout of
     * toString.
     */
    public void print(String s) {
        System.out.println(String.valueOf(String.valueOf((new StringBuffer("matrix ")).append(s).append(" ="))));
        System.out.println(String.valueOf(String.valueOf((new StringBuffer("       ")).append(m00).append(" , ").append(m01).append(" , ").append(m02))));
        System.out.println(String.valueOf(String.valueOf((new StringBuffer("       ")).append(m10).append(" , ").append(m11).append(" , ").append(m12))));
        System.out.println(String.valueOf(String.valueOf((new StringBuffer("       ")).append(m20).append(" , ").append(m21).append(" , ").append(m22))));
    }

    /**
     * Pads on the left up to width i, without truncating. For example, "1.0" has length 3, so
     * width 11 adds 8 spaces, while a string of 11 or more characters is returned as is.
     */
    private String formatField(float f, int i) {
        StringBuffer stringbuffer = new StringBuffer();
        String s = Float.toString(f);
        for(int j = 0; j < i - s.length(); j++)
            stringbuffer.append(' ');

        stringbuffer.append(s);
        return stringbuffer.toString();
    }

    /**
     * Writes the nine floats in row-major order; readObject must read them back in exactly this
     * order.
     */
    private void writeObject(ObjectOutputStream objectoutputstream) throws IOException {
        objectoutputstream.writeFloat(m00);
        objectoutputstream.writeFloat(m01);
        objectoutputstream.writeFloat(m02);
        objectoutputstream.writeFloat(m10);
        objectoutputstream.writeFloat(m11);
        objectoutputstream.writeFloat(m12);
        objectoutputstream.writeFloat(m20);
        objectoutputstream.writeFloat(m21);
        objectoutputstream.writeFloat(m22);
    }

    /**
     * Restores the fields in the same row-major order that writeObject uses.
     */
    private void readObject(ObjectInputStream objectinputstream) throws ClassNotFoundException, IOException {
        m00 = objectinputstream.readFloat();
        m01 = objectinputstream.readFloat();
        m02 = objectinputstream.readFloat();
        m10 = objectinputstream.readFloat();
        m11 = objectinputstream.readFloat();
        m12 = objectinputstream.readFloat();
        m20 = objectinputstream.readFloat();
        m21 = objectinputstream.readFloat();
        m22 = objectinputstream.readFloat();
    }

    /**
     * Shared by every instance and overwritten by each rotateAroundAxis call, so its value between
     * calls carries no meaning.
     */
    private static Vector3D scratch = new Vector3D();
}
