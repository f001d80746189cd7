/*
 * Holds a time value and a finished flag. The public constructor creates a timer that is already
 * finished, while subclasses start at zero and finish it themselves.
 */
package unnamed;

public class ElapsedTimer {
    private long time;
    private boolean finished = false;
    
    public ElapsedTimer(long l) {
        time = l;
        finish();
    }
    
    protected ElapsedTimer() {
        time = 0L;
    }
    
    public long getTime() {
        return time;
    }
    
    protected void setTime(long l) {
        time = l;
    }
    
    protected void finish() {
        finished = true;
    }
    
    protected boolean isFinished() {
        return finished;
    }
}
