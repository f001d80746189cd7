/*
 * Exposes a native primitive-drawing server as a wrapper around the long from getTime(). begin,
 * setCoord, end and setColor each send the handle and their raw arguments straight to native code.
 * The Java side keeps no state between these calls, so it checks neither their order nor the
 * primitiveType value.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NPrimitiveServer extends NRoot 
{
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NPrimitiveServer")):cachedClass).desiredAssertionStatus();

    protected NPrimitiveServer(long time) {
        super(time);
    }
    protected NPrimitiveServer(){}

    /**
     * A zero handle returns null instead of a wrapper around nothing.
     */
    public static NPrimitiveServer fromPointer(long time) { if(time==0){return null;} return new NPrimitiveServer(time); }
    public static NPrimitiveServer cast(ElapsedTimer other) {
        if(other==null){return null;}
        // This passes for NPrimitiveServer itself or any of its supertypes, such as NRoot, and
        // fails for unrelated ElapsedTimer types.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NPrimitiveServer")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NPrimitiveServer");
        }
        return new NPrimitiveServer(other.getTime());
    }

    /**
     * primitiveType goes to native code as an int with no range check.
     */
    public void begin(int primitiveType){
        beginNative(getTime(),primitiveType);
    }
    private native void beginNative(long p_n_this, int primitiveType);

    /**
     * This forwards to coordNative, and the three components are sent unchanged.
     */
    public void setCoord(float x,float y,float z){
        coordNative(getTime(),x,y,z);
    }
    private native void coordNative(long p_n_this, float x, float y, float z);

    public void end(){
        endNative(getTime());
    }
    private native void endNative(long p_n_this);

    /**
     * All four components are passed as given, with no clamping to any range.
     */
    public void setColor(float r,float g,float b,float a){
        setColorNative(getTime(),r,g,b,a);
    }
    private native void setColorNative(long p_n_this, float r, float g, float b, float a);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    public void release(){
        // With assertions enabled, release requires isFinished(); the handle is then given to
        // finalizeNative.
        assert(!assertDisabled&&isFinished());
        finalizeNative(getTime());
    }
    private native void finalizeNative(long nTime);

    /**
     * A missing class raises NoClassDefFoundError, an unchecked error, instead of the checked
     * exception.
     */
    public static Class classForName(String name){
        Class c=null;
        try{c=Class.forName(name);}
        catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
        return c;
    }
}
