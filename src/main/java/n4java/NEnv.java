/*
 * Reads one value from a native object as an int, boolean, float or String, each through its own
 * native getter keyed by getTime(). Nothing here converts between the types.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NEnv extends NRoot{
    protected NEnv(long time){
        super(time);
    }

    protected NEnv(){
        super();
    } 
     
    public static NEnv fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NEnv(time));    
    }
    public static NEnv cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Throws unless the timer's class is NEnv or a supertype of it.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NEnv")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NEnv"));
        return(new NEnv(timer.getTime()));
    }   


    public int getInt() {
        return (getINative(getTime()));    
    }
    private native int getINative(long time); 
    public boolean getBool() {
        return (getBNative(getTime()));    
    }
    private native boolean getBNative(long time); 
    public float getFloat() {
        return (getFNative(getTime()));    
    }
    private native float getFNative(long time); 
    /**
     * This is the only getter that returns a reference type, and the native side produces it as
     * is.
     */
    public String getString() {
        return (getSNative(getTime()));    
    }
    private native String getSNative(long time); 

    /**
     * Equality is decided by handle only.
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
