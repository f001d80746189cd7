/*
 * Callback that receives a RacePhase through its single onEvent method.
 */
package unnamed;

public interface Handler2
{
	public void onEvent(RacePhase phase);
}
