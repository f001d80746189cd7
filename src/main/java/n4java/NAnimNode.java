/*
 * Wraps a native node on top of NVisNode and adds one native setter, setRepType, plus the shared
 * wrap, cast, equality and release helpers.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NAnimNode extends NVisNode {


    protected NAnimNode(long ptr) {
        super(ptr);
    }

    protected NAnimNode() {
        super();
    }

    public static NAnimNode fromPointer(long ptr) {
        if (0 == ptr)
            return null;
        else
            return new NAnimNode(ptr);
    }

    public static NAnimNode cast(ElapsedTimer obj) {
        if(obj == null) return null;
        // only objects whose class is NAnimNode or one of its superclasses can be rewrapped
        if (!obj.getClass().isAssignableFrom(NAnimNode.class))
            throw new ClassCastException(obj.getClass().getName() +
                                         " isn't assignable from NAnimNode");

        // Rewraps the same handle; the check above rejects any object whose class is not NAnimNode
        // or a superclass of it.
        return new NAnimNode(obj.getTime());
    }

    public void setRepType(int t) {

        // The int is forwarded unchecked; which values are valid is decided by native code.
        setRepTypeNative(getTime() ,t);
    }
    private native void
    setRepTypeNative(long time,int t);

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
