/*
 * Wraps a native shader manager that sits under NVisNode. Its single operation, shaderInstance,
 * forwards a name along with the handle. The other members are the same handle plumbing the
 * sibling wrappers use: zero-to-null construction, a checked cast, equality by handle and release.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NShaderManager extends NVisNode 
{
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NShaderManager")):cachedClass).desiredAssertionStatus();

    protected NShaderManager(long time) {
        super(time);
    }
    protected NShaderManager(){}

    /**
     * Zero yields null, so callers must test the result.
     */
    public static NShaderManager fromPointer(long time) { if(time==0){return null;} return new NShaderManager(time); }
    public static NShaderManager cast(ElapsedTimer other) {
        if(other==null){return null;}
        // NShaderManager or a supertype such as NVisNode passes the check; anything else throws
        // ClassCastException.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NShaderManager")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NShaderManager");
        }
        return new NShaderManager(other.getTime());
    }

    /**
     * The name is forwarded as given; the Java side does not check for null or empty values.
     */
    public void shaderInstance(String name){
        shaderInstanceNative(getTime(), name);
    }
    private native void shaderInstanceNative(long p_n_this, String name);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    public void release(){
        // With assertions enabled, isFinished() must hold before finalizeNative receives the
        // handle.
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
