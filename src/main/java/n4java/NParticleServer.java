/*
 * Wraps a native particle-server object through the long handle from getTime(); every native
 * method receives that handle as its first argument. fromPointer and cast build wrappers around a
 * handle that already exists. trigger, evictContexts and getUniqueSystemKey pass the handle to
 * native code and keep no state on the Java side, and release hands the handle to finalizeNative.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NParticleServer extends NRoot 
{
    public static Class cachedClass;
    /**
     * This initializer runs during class loading and also fills cachedClass on the way. With
     * assertions enabled this flag is false, so the assert in release checks isFinished().
     */
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NParticleServer")):cachedClass).desiredAssertionStatus();

    protected NParticleServer(long time) {
        super(time);
    }
    protected NParticleServer(){}

    /**
     * A zero handle means there is no native object, so the caller gets null instead of a wrapper.
     */
    public static NParticleServer fromPointer(long time) { if(time==0){return null;} return new NParticleServer(time); }
    public static NParticleServer cast(ElapsedTimer other) {
        if(other==null){return null;}
        // The check passes only when the argument's runtime class is NParticleServer or one of its
        // supertypes. An NRoot instance therefore passes, because NRoot is assignable from
        // NParticleServer.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NParticleServer")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NParticleServer");
        }
        // The new wrapper shares the argument's handle, so it compares equal to the argument.
        return new NParticleServer(other.getTime());
    }

    public void trigger(){
        triggerNative(getTime());
    }
    private native void triggerNative(long p_n_this);

    public void evictContexts(){
        evictContextsNative(getTime());
    }
    private native void evictContextsNative(long p_n_this);

    /**
     * The int comes straight from native code and is not cached.
     */
    public int getUniqueSystemKey(){
        return getUniqueSystemKeyNative(getTime());
    }
    private native int getUniqueSystemKeyNative(long p_n_this);

    /**
     * Equality depends only on the handle. Any ElapsedTimer subtype holding the same long compares
     * equal, whatever its class.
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

    /**
     * ClassNotFoundException is turned into the unchecked NoClassDefFoundError, so static
     * initializers can call this without a try block.
     */
    public static Class classForName(String name){
        Class c=null;
        try{c=Class.forName(name);}
        catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
        return c;
    }
}
