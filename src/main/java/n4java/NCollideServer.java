/*
 * Wraps a native collision server by its long handle and forwards each call to a native method,
 * with getTime() as the first argument. It creates shapes from a path, returns the default
 * context, and releases shapes and contexts passed back to it. It also registers collision classes
 * and pairwise collision types, and looks up an int for a class name. Null shape or context
 * arguments become handle 0, and a 0 returned by the native side becomes a null wrapper.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NCollideServer extends NRoot{
    protected NCollideServer(long time){
        super(time);
    }

    protected NCollideServer(){
        super();
    } 
     
    public static NCollideServer fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NCollideServer(time));    
    }
    public static NCollideServer cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Accepts timers whose runtime class is NCollideServer or a supertype of it. Any other
        // class throws, and classRef is cached on the first cast.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NCollideServer")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NCollideServer"));
        return(new NCollideServer(timer.getTime()));
    }   


    public NCollideShape createShape(String path) {
        // Returns null when the native call gives handle 0, so the caller must check a failed
        // creation.
        return NCollideShape.fromPointer(newShapeNative(getTime(),path));    
    }
    private native long newShapeNative(long time,String path); 
    public void releaseContext(NCollideContext context) {
        releaseContextNative(getTime(),(context==null)?0:context.getTime());    
    }
    private native void releaseContextNative(long time,long context); 
    public void releaseShape(NCollideShape shape) {
        releaseShapeNative(getTime(),(shape==null)?0:shape.getTime());    
    }
    private native void releaseShapeNative(long time,long shape); 
    public NCollideContext getDefaultContext() {
        return NCollideContext.fromPointer(getDefaultContextNative(getTime()));    
    }
    private native long getDefaultContextNative(long time); 
    /**
     * The Java side enforces no order among beginCollClasses, addCollClass and endCollClasses, and
     * each call is forwarded at once. The type calls below work the same way.
     */
    public void beginCollClasses() {
        beginCollClassesNative(getTime());    
    }
    private native void beginCollClassesNative(long time); 
    public void addCollClass(String collClass) {
        addCollClassNative(getTime(),collClass);    
    }
    private native void addCollClassNative(long time,String collClass); 
    public void endCollClasses() {
        endCollClassesNative(getTime());    
    }
    private native void endCollClassesNative(long time); 
    public void beginCollTypes() {
        beginCollTypesNative(getTime());    
    }
    private native void beginCollTypesNative(long time); 
    /**
     * Both type names and the answer go to the native side unchanged, and nothing here checks for
     * null strings.
     */
    public void addCollType(String type,String typeAB,int answer) {
        addCollTypeNative(getTime(),type,typeAB,answer);    
    }
    private native void addCollTypeNative(long time,String Type,String TypeAB,int answer); 
    public void endCollTypes() {
        endCollTypesNative(getTime());    
    }
    private native void endCollTypesNative(long time); 
    /**
     * The int comes straight from the native side, and this wrapper gives no meaning to any value.
     */
    public int queryCollClass(String collClass) {
        return (queryCollClassNative(getTime(),collClass));    
    }
    private native int queryCollClassNative(long time,String collClass); 

    /**
     * Compares handles only, against any ElapsedTimer.
     */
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
