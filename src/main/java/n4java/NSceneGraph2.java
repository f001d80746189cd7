/*
 * Drives a native scene graph through the long from getTime(). Its methods reduce object arguments
 * to handles, sending null as 0, and forward booleans, ints and a ByteBuffer unchanged. None of
 * these wrappers checks the order of beginScene, attachNode and endScene, or keeps state between
 * calls, so any ordering rule is not enforced on the Java side.
 */
package n4java;

import java.nio.ByteBuffer;

import unnamed.ElapsedTimer;

public class NSceneGraph2 extends NRoot 
{
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NSceneGraph2")):cachedClass).desiredAssertionStatus();

    protected NSceneGraph2(long time) {
        super(time);
    }
    protected NSceneGraph2(){}

    /**
     * Zero maps to null, not to an empty wrapper.
     */
    public static NSceneGraph2 fromPointer(long time) { if(time==0){return null;} return new NSceneGraph2(time); }
    public static NSceneGraph2 cast(ElapsedTimer other) {
        if(other==null){return null;}
        // The check passes for NSceneGraph2 or supertypes such as NRoot; the new wrapper shares
        // the argument's handle.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NSceneGraph2")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NSceneGraph2");
        }
        return new NSceneGraph2(other.getTime());
    }

    /**
     * A null view is sent as handle 0 instead of throwing. The boolean result comes straight from
     * native code.
     */
    public boolean beginScene(Matrix44 view){
        return beginSceneNative(getTime(), view==null?0:view.getTime());
    }
    private native boolean beginSceneNative(long p_n_this, long view);

    /**
     * A null node is sent as 0, and clearGlBuffers is passed through as an int without
     * interpretation.
     */
    public boolean attachNode(NVisNode newNode, int clearGlBuffers){
        return attachNative(getTime(), newNode==null?0:newNode.getTime(), clearGlBuffers);
    }
    private native boolean attachNative(long p_n_this, long newNode, int clearGlBuffers);

    /**
     * swapBuffers is forwarded unchanged, and this method returns no result.
     */
    public void endScene(boolean swapBuffers){
        endSceneNative(getTime(), swapBuffers);
    }
    private native void endSceneNative(long p_n_this, boolean swapBuffers);

    /**
     * The flag goes to a separate native entry point from endScene's, and the Java side does not
     * interpret it.
     */
    public void endSceneProfile(boolean flag){
        endSceneProfileNative(getTime(), flag);
    }
    private native void endSceneProfileNative(long p_n_this, boolean flag);

    /**
     * The ByteBuffer reference itself is passed to native code, not a handle. format is forwarded
     * unchanged.
     */
    public void attachBuffer(ByteBuffer buffer, int format){
        attachBufferNative(getTime(), buffer, format);
    }
    private native void attachBufferNative(long p_n_this, ByteBuffer buffer, int format);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    public void release(){
        // With assertions enabled, isFinished() must hold before finalizeNative is called.
        assert(!assertDisabled&&isFinished());
        finalizeNative(getTime());
    }
    private native void finalizeNative(long nTime);

    public static Class classForName(String name){
        Class c=null;
        try{c=Class.forName(name);}
        catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
        return c;
    }
}
