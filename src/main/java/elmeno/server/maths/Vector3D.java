/*
 * A mutable three-component float vector for the server's math code. Most operations change the
 * receiver in place; the `negated`, `normalized`, `sum`, `difference` and `cross` forms return a
 * new vector instead. The `set…` forms overwrite the receiver from their arguments. The angle
 * helpers read only their arguments, and `sinAngle` writes its cross product into the shared
 * static `scratch` vector. The checks in `divide`, `cosAngle` and `sinAngle` run only when
 * assertions are enabled for this class. Serialization writes exactly three floats through custom
 * `writeObject`/`readObject` hooks.
 */
package elmeno.server.maths;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Vector3D implements Serializable {

    public float xComponent;
    public float yComponent;
    public float zComponent;
    public static final Vector3D ZERO = new Vector3D(0.0F, 0.0F, 0.0F);
    /**
     * Shared working vector for `sinAngle`; every call overwrites its contents.
     */
    private static Vector3D scratch = new Vector3D();
    /**
     * True when assertions are off for this class, because it negates `desiredAssertionStatus()`.
     * The class is looked up once through `classForName` and cached in `assertionClass`.
     */
    private static final boolean assertionsDisabled = !(elmeno.server.maths.Vector3D.assertionClass == null ? (elmeno.server.maths.Vector3D.assertionClass = classForName("elmeno.server.maths.Vector3D")) : elmeno.server.maths.Vector3D.assertionClass).desiredAssertionStatus();

    public Vector3D() {
        xComponent = 0.0F;
        yComponent = 0.0F;
        zComponent = 0.0F;
    }

    public Vector3D(float f, float f1, float f2) {
        xComponent = f;
        yComponent = f1;
        zComponent = f2;
    }

    public Vector3D(Vector3D vector3d) {
        xComponent = vector3d.xComponent;
        yComponent = vector3d.yComponent;
        zComponent = vector3d.zComponent;
    }

    public final void set(float f, float f1, float f2) {
        xComponent = f;
        yComponent = f1;
        zComponent = f2;
    }

    public final void set(Vector3D vector3d) {
        xComponent = vector3d.xComponent;
        yComponent = vector3d.yComponent;
        zComponent = vector3d.zComponent;
    }

    public void setZero() {
        xComponent = 0.0F;
        yComponent = 0.0F;
        zComponent = 0.0F;
    }

    public void addX(float add) {
        xComponent += add;
    }

    public void addY(float deltaY) {
        yComponent += deltaY;
    }

    public void addZ(float deltaZ) {
        zComponent += deltaZ;
    }

    public void negate() {
        xComponent = -xComponent;
        yComponent = -yComponent;
        zComponent = -zComponent;
    }

    public Vector3D negated() {
        Vector3D copy = new Vector3D(this);
        copy.negate();
        return copy;
    }

    public void negateX() {
        xComponent = -xComponent;
    }

    public void negateY() {
        yComponent = -yComponent;
    }

    public void negateZ() {
        zComponent = -zComponent;
    }

    public void scale(float f) {
        xComponent *= f;
        yComponent *= f;
        zComponent *= f;
    }

    /**
     * With assertions off, a zero divisor is not caught and float division yields infinities or
     * NaN instead of an error.
     */
    public void divide(float f) {
        if(!(assertionsDisabled) && f == 0) 
            throw new AssertionError("division by zero");
        xComponent /= f;
        yComponent /= f;
        zComponent /= f;
    }

    /**
     * Sets this to `mat` times `old`: row r of the result uses mr0, mr1 and mr2. `old` is copied
     * into locals first, so passing this vector as `old` still gives the right result.
     */
    public void transform(Matrix3D mat, Vector3D old) {
        float m0 = old.xComponent;
        float m1 = old.yComponent;
        float m2 = old.zComponent;
        xComponent = m0 * mat.m00 + m1 * mat.m01 + m2 * mat.m02;
        yComponent = m0 * mat.m10 + m1 * mat.m11 + m2 * mat.m12;
        zComponent = m0 * mat.m20 + m1 * mat.m21 + m2 * mat.m22;
    }

    /**
     * Same as `transform`, but multiplies by the transpose: result component c uses m0c, m1c and
     * m2c.
     */
    public void transformTransposed(Matrix3D mat, Vector3D old) {
        float m0 = old.xComponent;
        float m1 = old.yComponent;
        float m2 = old.zComponent;
        xComponent = m0 * mat.m00 + m1 * mat.m10 + m2 * mat.m20;
        yComponent = m0 * mat.m01 + m1 * mat.m11 + m2 * mat.m21;
        zComponent = m0 * mat.m02 + m1 * mat.m12 + m2 * mat.m22;
    }

    public final void add(Vector3D vector3d) {
        xComponent += vector3d.xComponent;
        yComponent += vector3d.yComponent;
        zComponent += vector3d.zComponent;
    }

    public void add(float x, float y, float z) {
        xComponent += x;
        yComponent += y;
        zComponent += z;
    }

    public void setSum(Vector3D v1, Vector3D v2) {
        xComponent = v1.xComponent + v2.xComponent;
        yComponent = v1.yComponent + v2.yComponent;
        zComponent = v1.zComponent + v2.zComponent;
    }

    public static Vector3D sum(Vector3D v1, Vector3D v2) {
        return new Vector3D(v1.xComponent + v2.xComponent, v1.yComponent + v2.yComponent, v1.zComponent + v2.zComponent);
    }

    public void subtract(Vector3D vector3d) {
        xComponent -= vector3d.xComponent;
        yComponent -= vector3d.yComponent;
        zComponent -= vector3d.zComponent;
    }

    public void setDifference(Vector3D v1, Vector3D v2) {
        xComponent = v1.xComponent - v2.xComponent;
        yComponent = v1.yComponent - v2.yComponent;
        zComponent = v1.zComponent - v2.zComponent;
    }

    public static Vector3D difference(Vector3D v1, Vector3D v2) {
        return new Vector3D(v1.xComponent - v2.xComponent, v1.yComponent - v2.yComponent, v1.zComponent - v2.zComponent);
    }

    public float length() {
        return (float) Math.sqrt(xComponent * xComponent + yComponent * yComponent + zComponent * zComponent);
    }

    public float lengthSquared() {
        return xComponent * xComponent + yComponent * yComponent + zComponent * zComponent;
    }

    /**
     * Keeps the direction and makes the length equal to the old length squared. Example: (3,0,4)
     * has length 5, becomes (0.6,0,0.8), then times 25 gives (15,0,20). A zero vector stays zero
     * because `normalize` skips it.
     */
    public void scaleToSquaredLength() {
        float f = length();
        f *= f;
        normalize();
        xComponent *= f;
        yComponent *= f;
        zComponent *= f;
    }

    /**
     * Keeps the direction and makes the length the square root of the old one. Example: (3,0,4)
     * becomes (0.6,0,0.8) times √5, about (1.342,0,1.789).
     */
    public void scaleToSqrtLength() {
        float f = (float) Math.sqrt(length());
        normalize();
        xComponent *= f;
        yComponent *= f;
        zComponent *= f;
    }

    public final void normalize() {
        float f = length();
        // Skipping a zero length leaves a zero vector unchanged rather than filling it with NaN.
        if(f != 0)
            divide(f);
    }

    public Vector3D normalized() {
        Vector3D copy = new Vector3D(this);
        copy.normalize();
        return copy;
    }

    public static float dot(Vector3D v1, Vector3D v2) {
        return v1.xComponent * v2.xComponent + v1.yComponent * v2.yComponent + v1.zComponent * v2.zComponent;
    }

    public static Vector3D cross(Vector3D v1, Vector3D v2) {
        return new Vector3D(v1.yComponent * v2.zComponent - v1.zComponent * v2.yComponent, v1.zComponent * v2.xComponent - v1.xComponent * v2.zComponent, v1.xComponent * v2.yComponent - v1.yComponent * v2.xComponent);
    }

    /**
     * The results go into locals before any field is written, so this vector may be passed as `v1`
     * or `v2`.
     */
    public final void setCross(Vector3D v1, Vector3D v2) {
        float f = v1.yComponent * v2.zComponent - v1.zComponent * v2.yComponent;
        float f1 = v1.zComponent * v2.xComponent - v1.xComponent * v2.zComponent;
        float f2 = v1.xComponent * v2.yComponent - v1.yComponent * v2.xComponent;
        xComponent = f;
        yComponent = f1;
        zComponent = f2;
    }

    /**
     * Neither this method nor `sinAngle` reads or changes the receiver. The zero-vector checks
     * apply only with assertions on; otherwise a zero vector divides by zero.
     */
    public float cosAngle(Vector3D v1, Vector3D v2) {
        if(!assertionsDisabled)
            if(v1.isZero())
                throw new AssertionError("v1 is nul vector");
        if(!assertionsDisabled)
            if(v2.isZero())
                throw new AssertionError("v2 is nul vector");
        return dot(v1, v2) / (v1.length() * v2.length());
    }

    public float sinAngle(Vector3D v1, Vector3D v2) {
        if(!assertionsDisabled)
            if(v1.isZero())
                throw new AssertionError("v1 is nul vector");
        if(!assertionsDisabled)
            if(v2.isZero())
                throw new AssertionError("v2 is nul vector");
        // The magnitude of the cross product over the product of the lengths gives the sine, which
        // is never negative here. `scratch` holds that cross product after the call.
        scratch.setCross(v1, v2);
        return scratch.length() / (v1.length() * v2.length());
    }

    /**
     * The same cosine as `cosAngle` without the zero checks, so a zero vector yields NaN or
     * infinity.
     */
    public float cosineBetweenUnchecked(Vector3D a, Vector3D b) {
        float f = dot(a, b) / (a.length() * b.length());
        return f;
    }

    public boolean isZero() {
        return xComponent == 0 && yComponent == 0 && zComponent == 0;
    }

    public void print(String name) {
        System.out.println(String.valueOf(String.valueOf((new StringBuffer("vector ")).append(name).append(" = ").append(xComponent).append(" , ").append(yComponent).append(" , ").append(zComponent))));
    }

    /**
     * Sets this to a·s + b. Example: a=(1,2,0), b=(0,0,1), s=2 gives (2,4,1). `b` is read before
     * any field is written, so this vector may be `b`.
     */
    public void setScaledAdd(Vector3D a, Vector3D b, float s) {
        set(a.xComponent * s + b.xComponent, a.yComponent * s + b.yComponent, a.zComponent * s + b.zComponent);
    }

    // Returns the component-wise product and subtracts it from this vector.
    public Vector3D componentMultiply(Vector3D v) {
        Vector3D copy = new Vector3D(this);
        copy.xComponent *= v.xComponent;
        copy.yComponent *= v.yComponent;
        copy.zComponent *= v.zComponent;
        subtract(copy);
        return copy;
    }

    /**
     * Scales each component by one minus the matching component of `v`. Example: v=(0.25,0,1)
     * multiplies x by 0.75, leaves y unchanged and zeroes z.
     */
    public void scaleByOneMinusComponents(Vector3D v) {
        xComponent *= 1 - v.xComponent;
        yComponent *= 1 - v.yComponent;
        zComponent *= 1 - v.zComponent;
    }

    public boolean equals(Object obj) {
        if(!(obj instanceof Vector3D))
            return false;
        Vector3D casted = (Vector3D) obj;
        // Uses float `==`, so 0.0 and -0.0 compare equal, and a vector with a NaN component never
        // equals anything, itself included.
        return casted.xComponent == xComponent && casted.yComponent == yComponent && casted.zComponent == zComponent;
    }

    public String toString() {
        return String.valueOf(String.valueOf((new StringBuffer("x:")).append(xComponent).append(" y:").append(yComponent).append(" z:").append(zComponent)));
    }

    public boolean isWithin(float lim) {
        // NaN fails every comparison, so without this check a NaN component would pass the range
        // test below.
        if(Float.isNaN(xComponent) || Float.isNaN(yComponent) || Float.isNaN(zComponent))
            return false;
        if(xComponent == Float.NEGATIVE_INFINITY || yComponent == Float.NEGATIVE_INFINITY || zComponent == Float.NEGATIVE_INFINITY)
            return false;
        if(xComponent == Float.POSITIVE_INFINITY || yComponent == Float.POSITIVE_INFINITY || zComponent == Float.POSITIVE_INFINITY)
            return false;
        // Each component must lie in [-lim, lim]. Example: lim 10 with (5,-11,0) returns false,
        // because y is below -10.
        if(xComponent < -lim || xComponent > lim || yComponent < -lim || yComponent > lim || zComponent < -lim || zComponent > lim)
            return false;
        else
            return true;
    }

    /**
     * Writes x, y and z in that order; `readObject` must read them back in the same order.
     */
    private void writeObject(ObjectOutputStream objectoutputstream) throws IOException {
        objectoutputstream.writeFloat(xComponent);
        objectoutputstream.writeFloat(yComponent);
        objectoutputstream.writeFloat(zComponent);
    }

    private void readObject(ObjectInputStream objectinputstream) throws ClassNotFoundException, IOException {
        xComponent = objectinputstream.readFloat();
        yComponent = objectinputstream.readFloat();
        zComponent = objectinputstream.readFloat();
    }

    /**
     * Turns a checked `ClassNotFoundException` into an unchecked `NoClassDefFoundError`, so the
     * static initializer of `assertionsDisabled` can call it.
     */
    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Left null until the static initializer for `assertionsDisabled` fills it. It has no
     * initializer of its own, so nothing resets it afterwards.
     */
    public static Class assertionClass;
}
