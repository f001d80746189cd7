/*
 * Wraps a native script server. trigger forwards the handle, runScript also forwards the script
 * string, and both return the native boolean unchanged. The remaining members are handle plumbing:
 * zero-to-null construction, a checked cast, equality by handle and release through
 * finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NScriptServer extends NRoot 
{
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NScriptServer")):cachedClass).desiredAssertionStatus();

    protected NScriptServer(long time) {
        super(time);
    }
    protected NScriptServer(){}

    /**
     * A zero handle returns null.
     */
    public static NScriptServer fromPointer(long time) { if(time==0){return null;} return new NScriptServer(time); }
    public static NScriptServer cast(ElapsedTimer other) {
        if(other==null){return null;}
        // The check passes for NScriptServer or its supertypes, such as NRoot; unrelated
        // ElapsedTimer types throw ClassCastException.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NScriptServer")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NScriptServer");
        }
        return new NScriptServer(other.getTime());
    }

    /**
     * Unlike NParticleServer.trigger, this one returns the native boolean.
     */
    public boolean trigger(){
        return triggerNative(getTime());
    }
    private native boolean triggerNative(long p_n_this);

    /**
     * The script string goes to native code unchanged, and the Java side does no null or empty
     * check.
     */
    public boolean runScript(String script){
        return runScriptNative(getTime(), script);
    }
    private native boolean runScriptNative(long p_n_this, String script);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    public void release(){
        // With assertions enabled, isFinished() must be true before the handle is finalized.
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
