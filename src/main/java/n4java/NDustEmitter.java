package n4java;

import unnamed.ElapsedTimer;

/**
 * Configures a native emitter under NVisNode. Its setters forward floats, ints and a script/mesh
 * pair to native methods keyed by getTime(). setSpeed is the only setter that takes an object: it
 * sends the Vector3's handle, or 0 when given null. There are no getters, so settings cannot be
 * read back through this class.
 */
public class NDustEmitter extends NVisNode{
    protected NDustEmitter(long time){
        super(time);
    }

    protected NDustEmitter(){
        super();
    } 
     
    public static NDustEmitter fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NDustEmitter(time));    
    }
    public static NDustEmitter cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Accepts NDustEmitter or a supertype of it, and throws otherwise.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NDustEmitter")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NDustEmitter"));
        return(new NDustEmitter(timer.getTime()));
    }   


    /**
     * Both strings go to the native side together in one call, and neither is checked for null
     * here.
     */
    public void setScript(String script,String mesh) {
        setScriptNative(getTime(),script,mesh);    
    }
    private native void setScriptNative(long time,String script,String mesh); 
    public void setMaxSpeed(float val) {
        setMaxSpeedNative(getTime(),val);    
    }
    private native void setMaxSpeedNative(long time,float val); 
    /**
     * The three scale factors are sent as separate floats, unlike setSpeed, which takes a Vector3.
     */
    public void setScale(float xScale,float yScale,float zScale) {
        setScaleNative(getTime(),xScale,yScale,zScale);    
    }
    private native void setScaleNative(long time,float xScale,float yScale,float zScale); 
    /**
     * No range check happens here, so a count of zero or less reaches the native side as given.
     */
    public void setNumber(int val) {
        setNumberNative(getTime(),val);    
    }
    private native void setNumberNative(long time,int val); 
    public void setAreaRadius(float val) {
        setAreaRadiusNative(getTime(),val);    
    }
    private native void setAreaRadiusNative(long time,float val); 
    public void setMaxRotSpeed(float val) {
        setMaxRotSpeedNative(getTime(),val);    
    }
    private native void setMaxRotSpeedNative(long time,float val); 
    public void setSpeed(Vector3 dir) {
        // A null direction is sent as handle 0 instead of throwing.
        setSpeedNative(getTime(),(dir==null)?0:dir.getTime());    
    }
    private native void setSpeedNative(long time,long dir); 

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){
            return(false);
        }        
        ElapsedTimer obj2=(ElapsedTimer)o;
        return(getTime()==obj2.getTime());
    }

    public void release(){
        // Checked only when assertions are enabled.
        assert isFinished();
        finalizeNative(getTime());
    }            
    private native void finalizeNative(long time);

    public static Class classRef;
    public static Class classForName(String name){
        try{
            return(Class.forName(name));
        }catch(ClassNotFoundException ex){
            throw(new NoClassDefFoundError(ex.getMessage()));
        }    
    }

}
