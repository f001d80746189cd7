/*
 * Serves as the base wrapper for the native node tree and holds the object's handle as the long
 * from getTime(). Reference-count calls and tree navigation both forward that handle. Navigation
 * gets handles back, and fromPointer rewraps them, so a missing neighbour becomes null. Subclasses
 * such as NParticleServer and NSceneGraph2 redeclare the same static helpers, each with its own
 * cachedClass.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NRoot extends NHashNode 
{
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NRoot")):cachedClass).desiredAssertionStatus();

    protected NRoot(long time) {
        super(time);
    }
    protected NRoot(){}

    /**
     * A zero handle gives null; callers must check for it.
     */
    public static NRoot fromPointer(long time) { if(time==0){return null;} return new NRoot(time); }
    public static NRoot cast(ElapsedTimer other) {
        if(other==null){return null;}
        // The check passes for NRoot or its supertypes, such as NHashNode. It fails for a class
        // that is only a subtype of NRoot, such as an NScriptServer instance.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NRoot")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NRoot");
        }
        return new NRoot(other.getTime());
    }

    /**
     * The count is returned exactly as the native call gives it, and nothing is tracked in Java.
     */
    public long addRef(){
        return addRefNative(getTime());
    }
    private native long addRefNative(long p_n_this);

    public long getRefCount(){
        return getRefCountNative(getTime());
    }
    private native long getRefCountNative(long p_n_this);

    /**
     * The native result is wrapped through NClass.fromPointer instead of being built here.
     */
    public NClass getNebulaClass(){
        return NClass.fromPointer(getNebulaClassNative(getTime()));
    }
    private native long getNebulaClassNative(long p_n_this);

    /**
     * The wrapper is always a plain NRoot, even when the native parent is a subtype.
     * NScriptServer.cast(parent) then passes its check, because NRoot is a supertype of
     * NScriptServer.
     */
    public NRoot getParent(){
        return NRoot.fromPointer(getParentNative(getTime()));
    }
    private native long getParentNative(long p_n_this);

    /**
     * As with getParent, a zero handle returns null.
     */
    public NRoot getHead(){
        return NRoot.fromPointer(getHeadNative(getTime()));
    }
    private native long getHeadNative(long p_n_this);

    /**
     * The sibling is also rewrapped as a plain NRoot, and null means there is no successor.
     */
    public NRoot getSucc(){
        return NRoot.fromPointer(getSuccNative(getTime()));
    }
    private native long getSuccNative(long p_n_this);

    /**
     * The string is returned as the native call produces it.
     */
    public String getNodeName(){
        return getNameNative(getTime());
    }
    private native String getNameNative(long p_n_this);

    public String getFullName(){
        return getFullNameNative(getTime());
    }
    private native String getFullNameNative(long p_n_this);

    /**
     * This differs from release: it returns the native boolean from releaseNative. release instead
     * asserts isFinished() and calls finalizeNative.
     */
    public boolean releaseRef(){
        return releaseNative(getTime());
    }
    private native boolean releaseNative(long p_n_this);

    /**
     * An NRoot and an NScriptServer wrapper that share one handle compare equal here.
     */
    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    public void release(){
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
