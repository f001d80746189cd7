/*
 * Receives a float progress value and a text label, set separately.
 */
package unnamed;

public interface ProgressListener {

	public void setProgress(float progress);

	public void setLabel(String label);	
	
}
