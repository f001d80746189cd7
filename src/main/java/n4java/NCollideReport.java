/*
 * Wraps a native collision-report record as a Java object that holds only a long handle; getTime()
 * supplies that handle as the first argument of every native call. The report has two
 * NCollideObject slots, a contact point and one normal per object, each stored as a Vector3
 * handle. Setters turn a null argument into handle 0, and getters turn a returned 0 into null
 * through fromPointer.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NCollideReport extends ElapsedTimer{
    protected NCollideReport(long time){
        super(time);
    }

    protected NCollideReport(){
        super();
    } 
     
    /**
     * Handle 0 maps to null, so callers test the result instead of getting a wrapper around an
     * empty handle.
     */
    public static NCollideReport fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NCollideReport(time));    
    }
    public static NCollideReport cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Passes when the timer's runtime class is NCollideReport or one of its supertypes, so a
        // plain ElapsedTimer passes and an unrelated subclass throws. classRef is looked up on the
        // first cast and reused after that.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NCollideReport")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NCollideReport"));
        // Returns a new wrapper that shares the handle, not the object that was passed in.
        return(new NCollideReport(timer.getTime()));
    }   


    public void setCo1(NCollideObject obj) {
        setCo1Native(getTime(),(obj==null)?0:obj.getTime());    
    }
    private native void setCo1Native(long time,long co1); 
    public NCollideObject getCo1() {
        return NCollideObject.fromPointer(getCo1Native(getTime()));    
    }
    private native long getCo1Native(long time); 
    public void setCo2(NCollideObject obj) {
        setCo2Native(getTime(),(obj==null)?0:obj.getTime());    
    }
    private native void setCo2Native(long time,long co2); 
    public NCollideObject getCo2() {
        return NCollideObject.fromPointer(getCo2Native(getTime()));    
    }
    private native long getCo2Native(long time); 
    public void setContact(Vector3 vector) {
        setContactNative(getTime(),(vector==null)?0:vector.getTime());    
    }
    private native void setContactNative(long time,long contact); 
    public Vector3 getContact() {
        return Vector3.fromPointer(getContactNative(getTime()));    
    }
    private native long getContactNative(long time); 
    public void setCo1Normal(Vector3 vector) {
        setCo1_normalNative(getTime(),(vector==null)?0:vector.getTime());    
    }
    private native void setCo1_normalNative(long time,long co1_normal); 
    public Vector3 getCo1Normal() {
        return Vector3.fromPointer(getCo1_normalNative(getTime()));    
    }
    private native long getCo1_normalNative(long time); 
    public void setCo2Normal(Vector3 vector) {
        setCo2_normalNative(getTime(),(vector==null)?0:vector.getTime());    
    }
    private native void setCo2_normalNative(long time,long co2_normal); 
    public Vector3 getCo2Normal() {
        return Vector3.fromPointer(getCo2_normalNative(getTime()));    
    }
    private native long getCo2_normalNative(long time); 

    /**
     * Equality depends on the handle alone, so wrappers of different classes that hold the same
     * handle compare equal.
     */
    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){
            return(false);
        }        
        ElapsedTimer obj2=(ElapsedTimer)o;
        return(getTime()==obj2.getTime());
    }

    public void dispose(){
        // The assertion is checked only when assertions are enabled; without them the native
        // release runs with no check.
        assert isFinished();
        finalizeNative(getTime());
    }            
    private native void finalizeNative(long time);

    public static Class classRef;
    public static Class classForName(String name){
        try{
            return(Class.forName(name));
        }catch(ClassNotFoundException ex){
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
            // cast needs no throws clause.
            throw(new NoClassDefFoundError(ex.getMessage()));
        }    
    }

}
