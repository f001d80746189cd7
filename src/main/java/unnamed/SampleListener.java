/*
 * Callback that receives one sampled float together with its time and a flag.
 */
package unnamed;

public interface SampleListener {

	public void onSample(double currentTime, float value, boolean flag);
}
