/*
 * Wraps a native server object by its long handle. It forwards three operations without arguments,
 * trigger, render and toggle, to native methods that each receive getTime().
 */
package n4java;

import unnamed.ElapsedTimer;

public class NConServer extends NRoot{
    protected NConServer(long time){
        super(time);
    }

    protected NConServer(){
        super();
    } 
     
    public static NConServer fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NConServer(time));    
    }
    public static NConServer cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Throws unless the timer's class is NConServer or one of its supertypes.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NConServer")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NConServer"));
        return(new NConServer(timer.getTime()));
    }   


    /**
     * None of the three calls returns a result or checks state on the Java side, so the caller
     * decides their order.
     */
    public void trigger() {
        triggerNative(getTime());    
    }
    private native void triggerNative(long time); 
    public void render() {
        renderNative(getTime());    
    }
    private native void renderNative(long time); 
    public void toggle() {
        toggleNative(getTime());    
    }
    private native void toggleNative(long time); 

    /**
     * Equality is by handle only, so a wrapper of another class with the same handle counts as
     * equal.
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
