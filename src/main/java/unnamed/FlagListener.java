/*
 * Callback that is told a named flag's new boolean state.
 */
package unnamed;

public interface FlagListener {
	
	public void onFlagChanged(String name, boolean state);
	
}
