/*
 * Wraps a native line object: the public constructor allocates it natively, setEndpoints passes
 * two Vector3 handles to native code, and release hands the handle to a native finalize.
 */
package n4java;

import unnamed.ElapsedTimer;

public class Line3 extends ElapsedTimer {


    protected Line3(long ptr) {
        super(ptr);
    }

    public static Line3 fromPointer(long ptr) {
        if (0 == ptr)
            return null;
        else
            return new Line3(ptr);
    }

    public static Line3 cast(ElapsedTimer obj) {
        if(obj == null) return null;
        // only objects whose class is Line3 or one of its superclasses can be rewrapped
        if (!obj.getClass().isAssignableFrom(Line3.class))
            throw new ClassCastException(obj.getClass().getName() +
                                         " isn't assignable from Line3");

        return new Line3(obj.getTime());
    }

    public Line3() {

        // The native handle is stored before finish() is called on it.
        setTime(Line3Native());
        finish();
    }
    private native long
    Line3Native();

    public void setEndpoints(Vector3 a, Vector3 b) {

        // A null endpoint is sent as handle 0, leaving its handling to the native side.
        setNative(getTime() ,a == null ? 0:a.getTime(),b == null ? 0:b.getTime());
    }
    private native void
    setNative(long self,long a,long b);

    public boolean equals(Object other) {
        if (!(other instanceof ElapsedTimer))
            return false;

        return (this.getTime() == ((ElapsedTimer)other).getTime());
    }

    public void release() {
        // Checked only when assertions are enabled; otherwise the native finalize runs
        // unconditionally.
        assert isFinished();
        finalizeNative(getTime());

    }
    private native void finalizeNative(long self);
}
