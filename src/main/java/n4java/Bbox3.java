/*
 * Wraps a native bounding-box handle, held through the ElapsedTimer base and read with getTime(),
 * and turns the native pointers it returns into Vector3 wrappers. Instances come from fromPointer
 * or cast rather than a public constructor. getVMin and getVMax query the native side, and release
 * hands the handle back to native code.
 */
package n4java;

import unnamed.ElapsedTimer;

public class Bbox3 extends ElapsedTimer {


    protected Bbox3(long ptr) {
        super(ptr);
    }

    protected Bbox3() {
        super();
    }

    public static Bbox3 fromPointer(long ptr) {
        if (0 == ptr)
            return null;
        else
            return new Bbox3(ptr);
    }

    public static Bbox3 cast(ElapsedTimer obj) {
        if(obj == null) return null;
        // only objects whose class is Bbox3 or one of its superclasses can be rewrapped
        if (!obj.getClass().isAssignableFrom(Bbox3.class))
            throw new ClassCastException(obj.getClass().getName() +
                                         " isn't assignable from Bbox3");

        // The new wrapper shares the same native handle, so both objects refer to one native box.
        return new Bbox3(obj.getTime());
    }

    public Vector3  getVMin() {

        return Vector3.fromPointer(getVMinNative(getTime()));
    }
    private native long
    getVMinNative(long self);

    public Vector3  getVMax() {

        return Vector3.fromPointer(getVMaxNative(getTime()));
    }
    private native long
    getVMaxNative(long self);

    public boolean equals(Object other) {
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
