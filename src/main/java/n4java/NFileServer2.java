/*
 * Wraps a native file server by its long handle and exposes only a directory change.
 * NCollideShape.load takes one of these wrappers and passes its handle on to native loading.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NFileServer2 extends NRoot{
    protected NFileServer2(long time){
        super(time);
    }

    protected NFileServer2(){
        super();
    } 
     
    public static NFileServer2 fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NFileServer2(time));    
    }
    public static NFileServer2 cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Throws unless the timer's class is NFileServer2 or one of its supertypes.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NFileServer2")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NFileServer2"));
        return(new NFileServer2(timer.getTime()));
    }   


    public boolean changeDir(String name) {
        // The boolean is the native result unchanged, and a null name is not checked here.
        return (changeDirNative(getTime(),name));    
    }
    private native boolean changeDirNative(long time,String name); 

    /**
     * Equal when handles match.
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
