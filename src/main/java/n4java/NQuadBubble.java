/*
 * Wraps a native quad-bubble node. Unlike the server wrappers, it has a public constructor that
 * creates the native object itself. Its setters each pass the handle plus raw float or int
 * arguments to a matching native method, and attach forwards only the handle. No settings are
 * stored in Java, so values exist only on the native side and cannot be read back through this
 * class.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NQuadBubble extends NNode 
{
    public static Class cachedClass;
    private static final boolean assertDisabled  =
            !(cachedClass==null?(cachedClass=classForName("n4java.NQuadBubble")):cachedClass).desiredAssertionStatus();

    protected NQuadBubble(long time) {
        super(time);
    }

    /**
     * A zero handle yields null instead of a wrapper.
     */
    public static NQuadBubble fromPointer(long time) { if(time==0){return null;} return new NQuadBubble(time); }
    public static NQuadBubble cast(ElapsedTimer other) {
        if(other==null){return null;}
        // The check passes for NQuadBubble or one of its supertypes, such as NNode. The result
        // wraps the same handle as the argument.
        if(!other.getClass().isAssignableFrom(cachedClass==null?(cachedClass=classForName("n4java.NQuadBubble")):cachedClass)){
            throw new ClassCastException(other.getClass().getName()+" isn't assignable from NQuadBubble");
        }
        return new NQuadBubble(other.getTime());
    }

    /**
     * A new native object is created first and its handle is stored with setTime. finish() is
     * called only after that, so it runs with the handle already set.
     */
    public NQuadBubble(){
        setTime(NQuadBubbleNative());
        finish();
    }
    private native long NQuadBubbleNative();

    public void setLocation(float x, float y, float z){
        setLocationNative(getTime(), x, y, z);
    }
    private native void setLocationNative(long p_n_this, float x, float y, float z);

    /**
     * Only three colour components are set here; the fourth is set separately through setAlpha.
     */
    public void setColor(float r, float g, float b){
        setColorNative(getTime(), r, g, b);
    }
    private native void setColorNative(long p_n_this, float r, float g, float b);

    public void setAlpha(float a){
        setAlphaNative(getTime(), a);
    }
    private native void setAlphaNative(long p_n_this, float a);

    /**
     * Width and height are forwarded as given, with no check for zero or negative values.
     */
    public void setDimension(float w, float h){
        setDimensionNative(getTime(), w, h);
    }
    private native void setDimensionNative(long p_n_this, float w, float h);

    /**
     * This uses the five-argument setUVNative overload with no index. setUVIndexed reaches the
     * six-argument overload, which also carries whichUV.
     */
    public void setUV(float uscale, float vscale, float uoffset, float voffset){
        setUVNative(getTime(), uscale, vscale, uoffset, voffset);
    }
    private native void setUVNative(long p_n_this, float uscale, float vscale, float uoffset, float voffset);

    public void setUVIndexed(int whichUV, float uscale, float vscale, float uoffset, float voffset){
        setUVNative(getTime(), whichUV, uscale, vscale, uoffset, voffset);
    }
    private native void setUVNative(long p_n_this, int whichUV, float uscale, float vscale, float uoffset, float voffset);

    /**
     * The two margin values go to native code unchanged.
     */
    public void setMargin(float _x, float _y){
        setMarginNative(getTime(), _x, _y);
    }
    private native void setMarginNative(long p_n_this, float _x, float _y);

    /**
     * The int is forwarded as-is, and its range is not checked on the Java side.
     */
    public void setQuadNumber(int nOneBasedIndex){
        setQuadNumberNative(getTime(), nOneBasedIndex);
    }
    private native void setQuadNumberNative(long p_n_this, int nOneBasedIndex);

    public void attach(){
        attachNative(getTime());
    }
    private native void attachNative(long p_n_this);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){return false;}
        ElapsedTimer e=(ElapsedTimer)o;
        return getTime()==e.getTime();
    }

    /**
     * With assertions enabled, isFinished() must hold before finalizeNative receives the handle.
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
