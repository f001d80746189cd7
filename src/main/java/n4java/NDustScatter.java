/*
 * Extends NMeshScatter with one setter that hands the native scatter a Vector3 speed by its
 * handle. The rest is the same handle, cast, equality and release code used by the other wrappers.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NDustScatter extends NMeshScatter{
    protected NDustScatter(long time){
        super(time);
    }

    protected NDustScatter(){
        super();
    } 
     
    public static NDustScatter fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NDustScatter(time));    
    }
    public static NDustScatter cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Throws unless the timer's class is NDustScatter or one of its supertypes.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NDustScatter")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NDustScatter"));
        return(new NDustScatter(timer.getTime()));
    }   


    public void setSpeed(Vector3 speed) {
        // A null vector is sent as handle 0 instead of throwing.
        setSpeedNative(getTime(),(speed==null)?0:speed.getTime());    
    }
    private native void setSpeedNative(long time,long speed); 

    /**
     * Equality compares handles only.
     */
    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){
            return(false);
        }        
        ElapsedTimer obj2=(ElapsedTimer)o;
        return(getTime()==obj2.getTime());
    }

    public void release(){
        // The isFinished check runs only when assertions are enabled.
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
