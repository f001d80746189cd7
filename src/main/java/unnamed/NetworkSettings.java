/*
 * Shared constants for the networking mode (none, single player, multiplayer) and two timeouts in
 * milliseconds, 5000 and 30000.
 */
package unnamed;

public class NetworkSettings
{
    public static final int MODE_NONE       = 0;
    public static final int MODE_SINGLE     = 1;
    public static final int MODE_MULTI      = 2;

    public static final int SHORT_TIMEOUT_MS  = 5*1000;
    public static final int LONG_TIMEOUT_MS   = 30*1000;
}
