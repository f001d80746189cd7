/*
 * Four named integer states, numbered 0 to 3, for implementing classes to share.
 */
package unnamed;

public interface StateConstants {
    public static final int STATE_IDLE   = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE   = 3;
}
