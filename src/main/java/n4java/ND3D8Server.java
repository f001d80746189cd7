/*
 * Extends NGfxServer with four native operations on the same handle. They save a screenshot under
 * a given name, lock the cursor, choose a cursor by number and clear the Z buffer.
 */
package n4java;

import unnamed.ElapsedTimer;

public class ND3D8Server extends NGfxServer{
    protected ND3D8Server(long time){
        super(time);
    }

    protected ND3D8Server(){
        super();
    } 
     
    public static ND3D8Server fromPointer(long time){
        if(time==0l)
            return(null);
        return(new ND3D8Server(time));    
    }
    public static ND3D8Server cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Accepts ND3D8Server or one of its supertypes, and throws otherwise.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.ND3D8Server")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from ND3D8Server"));
        return(new ND3D8Server(timer.getTime()));
    }   


    public boolean takeScreenshot(String screenshotName) {
        // The Java method name differs from the native one it calls. The boolean is returned
        // exactly as the native side gives it.
        return (screenshotNative(getTime(),screenshotName));    
    }
    private native boolean screenshotNative(long time,String screenshotName); 
    public void lockCursor(boolean lockCursor) {
        lockCursorNative(getTime(),lockCursor);    
    }
    private native void lockCursorNative(long time,boolean lockCursor); 
    /**
     * typeNr is forwarded with no range check here.
     */
    public void setCursor(int typeNr) {
        setCursorNative(getTime(),typeNr);    
    }
    private native void setCursorNative(long time,int typeNr); 
    public void clearZBuffer() {
        clearZBufferNative(getTime());    
    }
    private native void clearZBufferNative(long time); 

    /**
     * Handles decide equality, and the class of the other wrapper is ignored.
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
