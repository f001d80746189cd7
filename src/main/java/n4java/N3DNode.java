/*
 * Controls a native scene node's transform and activity state, adding to the NVisNode base a set
 * of setters and getters that each pass the node handle from getTime() to a native function.
 * Setters change translation, rotation, scale, the whole matrix, velocity and local-time behaviour
 * on the native node. getTranslation, getScale and getRotation fill a caller-supplied Vector3,
 * while getMatrix wraps a returned pointer. Wrappers come from fromPointer or cast, sharing the
 * handle they wrap.
 */
package n4java;

import unnamed.ElapsedTimer;

public class N3DNode extends NVisNode {


    protected N3DNode(long ptr) {
        super(ptr);
    }

    protected N3DNode() {
        super();
    }

    public static N3DNode fromPointer(long ptr) {
        if (0 == ptr)
            return null;
        else
            return new N3DNode(ptr);
    }

    public static N3DNode cast(ElapsedTimer obj) {
        if(obj == null) return null;
        // only objects whose class is N3DNode or one of its superclasses can be rewrapped
        if (!obj.getClass().isAssignableFrom(N3DNode.class))
            throw new ClassCastException(obj.getClass().getName() +
                                         " isn't assignable from N3DNode");

        // The result shares obj's native handle; no new native node is created.
        return new N3DNode(obj.getTime());
    }

    public void setActive(boolean aActive) {

        setActiveNative(getTime() ,aActive);
    }
    private native void
    setActiveNative(long time,boolean aActive);

    public boolean isActive() {

        // Reads the active flag back from native code rather than caching it in Java.
        return getActiveNative(getTime());
    }
    private native boolean
    getActiveNative(long self);

    public void setVelocity(float aDx, float aDy, float aDz) {

        setVelocityNative(getTime() ,aDx,aDy,aDz);
    }
    private native void
    setVelocityNative(long time,float aDx,float aDy,float aDz);

    public void setUseLocalTime(boolean use) {

        useLocalTimeNative(getTime() ,use);
    }
    private native void
    useLocalTimeNative(long time,boolean use);

    public void resetLocalTime() {

        resetLocalTimeNative(getTime());
    }
    private native void
    resetLocalTimeNative(long time);

    public void setMatrix(Matrix44 aMatrix) {

        // A null matrix is sent as handle 0; this node keeps no Java reference to the Matrix44.
        mNative(getTime() ,aMatrix == null ? 0:aMatrix.getTime());
    }
    private native void
    mNative(long time,long aMatrix);

    public void setPosition(float aDx, float aDy, float aDz) {

        // Sets all three translation components in one native call; setTranslationX, Y and Z
        // change one each.
        txyzNative(getTime() ,aDx,aDy,aDz);
    }
    private native void
    txyzNative(long time,float aDx,float aDy,float aDz);

    public void setTranslationX(float aTx) {

        txNative(getTime() ,aTx);
    }
    private native void
    txNative(long time,float aTx);

    public void setTranslationY(float aTy) {

        tyNative(getTime() ,aTy);
    }
    private native void
    tyNative(long time,float aTy);

    public void setTranslationZ(float aTz) {

        tzNative(getTime() ,aTz);
    }
    private native void
    tzNative(long time,float aTz);

    public void setRotationX(float aRx) {

        rxNative(getTime() ,aRx);
    }
    private native void
    rxNative(long time,float aRx);

    public void setRotationY(float aRy) {

        ryNative(getTime() ,aRy);
    }
    private native void
    ryNative(long time,float aRy);

    public void setRotationZ(float aRz) {

        rzNative(getTime() ,aRz);
    }
    private native void
    rzNative(long time,float aRz);

    public void setScale(float aSx, float aSy, float aSz) {

        sxyzNative(getTime() ,aSx,aSy,aSz);
    }
    private native void
    sxyzNative(long time,float aSx,float aSy,float aSz);

    public void setScaleX(float aSx) {

        sxNative(getTime() ,aSx);
    }
    private native void
    sxNative(long time,float aSx);

    public void setScaleY(float aSy) {

        syNative(getTime() ,aSy);
    }
    private native void
    syNative(long time,float aSy);

    public void setScaleZ(float aSz) {

        szNative(getTime() ,aSz);
    }
    private native void
    szNative(long time,float aSz);

    public Matrix44  getMatrix() {

        // Returns null when the native side reports a 0 pointer; otherwise a new Matrix44 wrapper
        // around that pointer.
        return Matrix44.fromPointer(getMNative(getTime()));
    }
    private native long
    getMNative(long self);

    public void getTranslation(Vector3 t) {

        // The vector is an output parameter filled natively; unlike the setters, a null argument
        // is not mapped to 0 and throws NullPointerException here, as in getScale and getRotation.
        getTNative(getTime() ,t.getTime());
    }
    private native void
    getTNative(long self,long t);

    public void getScale(Vector3 s) {

        getSNative(getTime() ,s.getTime());
    }
    private native void
    getSNative(long self,long s);

    public void getRotation(Vector3 r) {

        getRNative(getTime() ,r.getTime());
    }
    private native void
    getRNative(long self,long r);

    public boolean equals(Object other) {
        // Equality compares only native handles, so an N3DNode can equal a wrapper of another
        // class around the same pointer.
        if (!(other instanceof ElapsedTimer))
            return false;

        return (this.getTime() == ((ElapsedTimer)other).getTime());
    }

    public void release() {
        assert isFinished();
        finalizeNative(getTime());

    }
    private native void finalizeNative(long self);
}
