/*
 * Wraps a native 4x4 float matrix and forwards its operations to native functions that take the
 * matrix handle from getTime() first. A matrix is either allocated by the public constructor or
 * wrapped from an existing pointer through fromPointer or cast. The mutators change the native
 * matrix in place, and release ends its use. Vector and matrix parameters travel as their own
 * handles, with a null object sent as 0.
 */
package n4java;

import unnamed.ElapsedTimer;

public class Matrix44 extends ElapsedTimer {


    protected Matrix44(long ptr) {
        super(ptr);
    }

    public static Matrix44 fromPointer(long ptr) {
        if (0 == ptr)
            return null;
        else
            return new Matrix44(ptr);
    }

    public static Matrix44 cast(ElapsedTimer obj) {
        if(obj == null) return null;
        // only objects whose class is Matrix44 or one of its superclasses can be rewrapped
        if (!obj.getClass().isAssignableFrom(Matrix44.class))
            throw new ClassCastException(obj.getClass().getName() +
                                         " isn't assignable from Matrix44");

        return new Matrix44(obj.getTime());
    }

    public Matrix44() {

        // Allocates the native matrix and stores its handle before finish() is called.
        setTime(Matrix44Native());
        finish();
    }
    private native long
    Matrix44Native();

    public void setRows(Vector4 vr0, Vector4 vr1, Vector4 vr2, Vector4 vr3) {

        // Rows go as four separate handles; any null row is passed as 0.
        setNative(getTime() ,vr0 == null ? 0:vr0.getTime(),vr1 == null ? 0:vr1.getTime(),vr2 == null ? 0:vr2.getTime(),vr3 == null ? 0:vr3.getTime());
    }
    private native void
    setNative(long self,long vr0,long vr1,long vr2,long vr3);

    public void setMatrix(Matrix44 m) {

        // Copies from another matrix by handle; a null source is passed as 0, and the two-long
        // signature selects this native overload.
        setNative(getTime() ,m == null ? 0:m.getTime());
    }
    private native void
    setNative(long self,long m);

    public void setValues(float m0,float m1,float m2,float m3,float m4,float m5,float m6,float m7,float m8,float m9,float m10,float m11,float m12,float m13,float m14,float m15) {

        // The sixteen floats are passed in argument order, m0 to m15, in one call.
        setNative(getTime() ,m0,m1,m2,m3,m4,m5,m6,m7,m8,m9,m10,m11,m12,m13,m14,m15);
    }
    private native void
    setNative(long self,float m0,float m1,float m2,float m3,float m4,float m5,float m6,float m7,float m8,float m9,float m10,float m11,float m12,float m13,float m14,float m15);

    public void setIdentity() {

        identNative(getTime());
    }
    private native void
    identNative(long self);

    public void invertSimple() {

        invert_simpleNative(getTime());
    }
    private native void
    invert_simpleNative(long self);

    public void rotateX(float f) {

        rotate_xNative(getTime() ,f);
    }
    private native void
    rotate_xNative(long self,float f);

    public void rotateY(float f) {

        rotate_yNative(getTime() ,f);
    }
    private native void
    rotate_yNative(long self,float f);

    public void rotateZ(float f) {

        rotate_zNative(getTime() ,f);
    }
    private native void
    rotate_zNative(long self,float f);

    public void setTranslation(Vector3 vIn) {

        // Both setTranslation overloads reach separate native overloads: this one passes a vector
        // handle, the other three floats.
        set_translationNative(getTime() ,vIn == null ? 0:vIn.getTime());
    }
    private native void
    set_translationNative(long self,long vIn);

    public void setTranslation(float x, float y, float z) {

        set_translationNative(getTime() ,x,y,z);
    }
    private native void
    set_translationNative(long self,float x,float y,float z);

    public void translate(Vector3 vIn) {

        translateNative(getTime() ,vIn == null ? 0:vIn.getTime());
    }
    private native void
    translateNative(long self,long vIn);

    public void translate(float x, float y, float z) {

        translateNative(getTime() ,x,y,z);
    }
    private native void
    translateNative(long self,float x,float y,float z);

    public void scale(Vector3 vIn) {

        scaleNative(getTime() ,vIn == null ? 0:vIn.getTime());
    }
    private native void
    scaleNative(long self,long vIn);

    public void scale(float x, float y, float z) {

        scaleNative(getTime() ,x,y,z);
    }
    private native void
    scaleNative(long self,float x,float y,float z);

    public void lookAt(Vector3 eye,Vector3 center) {

        // Both eye and center go as handles; null is sent as 0.
        lookatNative(getTime() ,eye == null ? 0:eye.getTime(),center == null ? 0:center.getTime());
    }
    private native void
    lookatNative(long self,long eye,long center);

    public void toEuler(Vector3 vIn) {

        // Returns nothing, so any result must come back through the Vector3 passed by handle; null
        // is sent as 0.
        to_eulerNative(getTime() ,vIn == null ? 0:vIn.getTime());
    }
    private native void
    to_eulerNative(long self,long vIn);

    public void fromEuler(Vector3 v) {

        from_eulerNative(getTime() ,v == null ? 0:v.getTime());
    }
    private native void
    from_eulerNative(long self,long v);

    public static void multiply(Matrix44 l,Matrix44 r,Matrix44 out) {

        // Unlike the instance methods, null arguments are not mapped to 0 here: a null l, r or out
        // throws NullPointerException before the native call.
        multMatrixNative(l.getTime() ,r.getTime(),out.getTime());
    }
    private static native void
    multMatrixNative(long l,long r,long out);

    public float getElement(int row,int col) {

        // Row and column are forwarded unchecked; no range check happens in Java.
        return getNative(getTime() ,row,col);
    }
    private native float
    getNative(long self,int row,int col);

    public boolean equals(Object other) {
        // Two wrappers are equal when they hold the same native handle, even if their classes
        // differ, since any ElapsedTimer is accepted.
        if (!(other instanceof ElapsedTimer))
            return false;

        return (this.getTime() == ((ElapsedTimer)other).getTime());
    }

    public void release() {
        // Checked only with assertions enabled; the handle is then passed to the native finalize.
        assert isFinished();
        finalizeNative(getTime());

    }
    private native void finalizeNative(long self);
}
