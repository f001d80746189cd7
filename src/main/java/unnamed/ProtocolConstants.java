/*
 * Groups fixed numeric values: sizes, scale factors, interval and timeout values, and small mode
 * codes.
 */
package unnamed;

public class ProtocolConstants {
    public static final int LIST_CAPACITY = 20;
    public static final int HEADER_SIZE = 28;
    public static final int CODE_542A = 542;
    public static final float SCALE_SMALL = 0.125f;
    public static final float SCALE_LARGE = 0.25f;
    
    public static final int INTERVAL_C = 5000;
    public static final int INTERVAL_SHORT = 1000;
    public static final int INTERVAL_MEDIUM = 3000;
    public static final int INTERVAL_B = 5000;
    public static final int INTERVAL_LOW = 2000;
    public static final int TIMEOUT_LONG = 40000;
    public static final int INTERVAL_A = 5000;
    /**
     * MODE_NONE and MODE_A are both 0, and MODE_B and MODE_C are both 1, so a switch cannot use
     * both names of a pair as separate case labels.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_B = 1;
    public static final int MODE_A = 0;
    public static final int MODE_C = 1;
    public static final int MODE_D = 2;
    public static final int MODE_E = 3;
    public static final int MODE_F = 4;
    public static final int MODE_G = 5;
    public static final int MODE_H = 6;
    public static final int MODE_I = 7;
    public static final int MODE_J = 8;
    public static final int TIMEOUT_MAX_A = 60000;
    public static final int TIMEOUT_MAX_B = 60000;
    public static final int BUFFER_BLOCK = 512;
    public static final int PORT_RANGE = 6881;
    /**
     * Has the same value as CODE_542A, so the two cannot be told apart at runtime.
     */
    public static final int CODE_542B = 542;
    /**
     * Exactly half of TIMEOUT_MAX_A and TIMEOUT_MAX_B: 30000 against 60000.
     */
    public static final int TIMEOUT_HALF = 30000;
}
