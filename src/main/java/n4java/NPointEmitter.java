/*
 * Wraps a native point-emitter object held as the long from getTime(). Besides what NPServEmitter
 * provides, it adds only the handle plumbing: zero-to-null construction, a checked cast, equality
 * by handle and release through finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NPointEmitter extends NPServEmitter 
{
    /**
     * Each class declares its own cachedClass, which hides the parent's field of the same name. It
     * is filled lazily with the Class object for this type.
     */
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NPointEmitter")):cachedClass).desiredAssertionStatus();

    protected NPointEmitter(long time) {
        super(time);
    }
    protected NPointEmitter(){}

    /**
     * Zero maps to null, so callers must check the result before using it.
     */
    public static NPointEmitter fromPointer(long time) { if(time==0){return null;} return new NPointEmitter(time); }
    public static NPointEmitter cast(ElapsedTimer other) {
        if(other==null){return null;}
        // This succeeds only when the argument's runtime class is NPointEmitter or a supertype
        // such as NPServEmitter. The result is a fresh wrapper that shares the argument's handle.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NPointEmitter")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NPointEmitter");
        }
        return new NPointEmitter(other.getTime());
    }

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    /**
     * With assertions enabled, isFinished() must be true before the native object is finalized
     * through the handle.
     */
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
