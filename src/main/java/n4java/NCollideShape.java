/*
 * Wraps a native collision shape by its long handle. It reports whether the shape is initialized
 * and what its radius is, and it loads the shape from a path through a file-server wrapper whose
 * handle it passes along.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NCollideShape extends NHashNode{
    protected NCollideShape(long time){
        super(time);
    }

    protected NCollideShape(){
        super();
    } 
     
    public static NCollideShape fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NCollideShape(time));    
    }
    public static NCollideShape cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Accepts NCollideShape or any of its supertypes, and throws for other classes.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NCollideShape")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NCollideShape"));
        return(new NCollideShape(timer.getTime()));
    }   


    public boolean isInitialized() {
        return (isInitializedNative(getTime()));    
    }
    private native boolean isInitializedNative(long time); 
    public float getRadius() {
        return (getRadiusNative(getTime()));    
    }
    private native float getRadiusNative(long time); 
    public boolean load(NFileServer2 fs,String path) {
        // A null file server is sent as handle 0. The boolean result comes back unchanged from the
        // native load.
        return (loadNative(getTime(),(fs==null)?0:fs.getTime(),path));    
    }
    private native boolean loadNative(long time,long fileServer,String filename); 

    /**
     * Two wrappers are equal when their handles match, whatever their classes.
     */
    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){
            return(false);
        }        
        ElapsedTimer obj2=(ElapsedTimer)o;
        return(getTime()==obj2.getTime());
    }

    public void release(){
        // The isFinished check is skipped when assertions are disabled.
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
