/*
 * Manages named sound clusters on an NAudioServer2 handle. A cluster can be added or changed with
 * a channel count plus 3D and streaming flags, and its volume can be set by name. Each call passes
 * its arguments unchanged to a native method, together with getTime().
 */
package n4java;

import unnamed.ElapsedTimer;

public class NDSoundServer2 extends NAudioServer2{
    protected NDSoundServer2(long time){
        super(time);
    }

    protected NDSoundServer2(){
        super();
    } 
     
    public static NDSoundServer2 fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NDSoundServer2(time));    
    }
    public static NDSoundServer2 cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Throws unless the timer's class is NDSoundServer2 or one of its supertypes.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NDSoundServer2")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NDSoundServer2"));
        return(new NDSoundServer2(timer.getTime()));
    }   


    /**
     * numChannels is not checked for zero or negative values here. The boolean result is whatever
     * the native side returns.
     */
    public boolean addCluster(String name,int numChannels,boolean threeD,boolean streaming) {
        return (addClusterNative(getTime(),name,numChannels,threeD,streaming));    
    }
    private native boolean addClusterNative(long time,String name,int numChannels,boolean threeD,boolean streaming); 
    /**
     * Returns nothing, so callers cannot tell from this call whether the name matched a cluster.
     */
    public void setClusterVolume(String name,float volume) {
        setClusterVolumeNative(getTime(),name,volume);    
    }
    private native void setClusterVolumeNative(long time,String clusterName,float vol); 
    /**
     * Takes the same arguments as addCluster but calls a separate native method.
     */
    public boolean changeCluster(String name,int numChannels,boolean threeD,boolean streaming) {
        return (changeClusterNative(getTime(),name,numChannels,threeD,streaming));    
    }
    private native boolean changeClusterNative(long time,String name,int numChannels,boolean threeD,boolean streaming); 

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
