/*
 * Four integer state codes, numbered 0 to 3 from idle through done.
 */
package unnamed;

public interface ModeConstants3 {

	int STATE_DONE = 3;
	int STATE_RUNNING = 1;
	int STATE_IDLE = 0;
	int STATE_PAUSED = 2;
}
