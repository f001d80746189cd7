/*
 * Wraps a native sequencer under NAudioKeySequencer. Unlike the other wrappers here, it can be
 * created from Java through a public constructor as well as wrapped from an existing handle. Its
 * setters forward several values to native methods keyed by getTime(): loop counts, loop
 * definitions by level, clip and synth layer, transitions between loop indices, and the first and
 * next loop.
 */
package n4java;

import unnamed.ElapsedTimer;

public class NEngineSequencer extends NAudioKeySequencer{
    /**
     * Only this handle constructor and the public one exist, so there is no way to build an
     * instance without a handle.
     */
    protected NEngineSequencer(long time){
        super(time);
    }


    public static NEngineSequencer fromPointer(long time){
        if(time==0l)
            return(null);
        return(new NEngineSequencer(time));    
    }
    public static NEngineSequencer cast(ElapsedTimer timer){
        if(timer==null)
            return(null);
        // Accepts NEngineSequencer or one of its supertypes, and throws otherwise.
        if(!timer.getClass().isAssignableFrom(classRef==null?(classRef=classForName("n4java.NEngineSequencer")):classRef))
            throw(new ClassCastException(timer.getClass().getName()+" isn't assignable from NEngineSequencer"));
        return(new NEngineSequencer(timer.getTime()));
    }  
    

    // creates the native object and binds this wrapper to it
    public NEngineSequencer() {
        // setTime stores the native handle before finish() runs. dispose later asserts
        // isFinished() on the same object.
        setTime(NEngineSequencerNative());
        finish();
    }
    private native long NEngineSequencerNative();


    public void setLoopNumber(int loops) {
        setLoopNumberNative(getTime(),loops);    
    }
    private native void setLoopNumberNative(long time,int loops);
    public void setLoop(int level,int clip,int synthLayer) {
        setLoopNative(getTime(),level,clip,synthLayer);    
    }
    private native void setLoopNative(long time,int level,int clip,int synthLayer);
    /**
     * All four ints are passed unchanged, and none are checked against the count given to
     * setLoopNumber.
     */
    public void addTransition(int fromLoop,int toLoop,int transitionLoop,int transitionLayer) {
        addTransitionNative(getTime(),fromLoop,toLoop,transitionLoop,transitionLayer);    
    }
    private native void addTransitionNative(long time,int fromLoop,int toLoop,int transitionLoop,int transitionLayer);
    public void setNextLoop(int loop) {
        setNextLoopNative(getTime(),loop);    
    }
    private native void setNextLoopNative(long time,int loop);
    /**
     * Calls a native method separate from setNextLoop, though both take a single loop index.
     */
    public void setFirstLoop(int loop) {
        setFirstLoopNative(getTime(),loop);    
    }
    private native void setFirstLoopNative(long time,int loop);

    public boolean equals(Object o){
        if(!(o instanceof ElapsedTimer)){
            return(false);
        }        
        ElapsedTimer obj2=(ElapsedTimer)o;
        return(getTime()==obj2.getTime());
    }

    public void dispose(){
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
