/*
 * Three integer state codes: 0, 1 and 2.
 */
package unnamed;

public interface StateIds
{
	public static final int STATE_TWO  = 2;
	public static final int STATE_ONE  = 1;
	public static final int STATE_ZERO = 0;
}
