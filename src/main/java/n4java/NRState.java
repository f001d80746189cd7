/*
 * Wraps a native render-state object. It extends ElapsedTimer directly instead of NRoot, and frees
 * its native side through dispose instead of release. The public constructor creates the native
 * object, and setInt and setFloat write a value at an index through two overloads of setNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NRState extends ElapsedTimer 
{
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NRState")):cachedClass).desiredAssertionStatus();

    protected NRState(long time) {
        super(time);
    }

    /**
     * Zero means no native object, so this returns null.
     */
    public static NRState fromPointer(long time) { if(time==0){return null;} return new NRState(time); }
    public static NRState cast(ElapsedTimer other) {
        if(other==null){return null;}
        // Only NRState or one of its supertypes, such as ElapsedTimer itself, passes the check.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NRState")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NRState");
        }
        return new NRState(other.getTime());
    }

    /**
     * The handle from NRStateNative is stored before finish() is called.
     */
    public NRState(){
        setTime(NRStateNative());
        finish();
    }
    private native long NRStateNative();

    /**
     * Because value is an int, this call binds to the int overload of setNative; setFloat binds to
     * the float overload. For example, setInt(3, 2) sends 2 as an int, not as 2.0f.
     */
    public void setInt(int index, int value){
        setNative(getTime(), index, value);
    }
    private native void setNative(long p_n_this, int index, int value);

    public void setFloat(int index, float value){
        setNative(getTime(), index, value);
    }
    private native void setNative(long p_n_this, int index, float value);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    /**
     * With assertions enabled, isFinished() must be true; the handle is then passed to
     * finalizeNative.
     */
    public void dispose(){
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
