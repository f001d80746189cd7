/*
 * Keeps a moving average over a fixed ring of samples, counting slots not yet filled as zero.
 */
package elmeno.role.application;

public class AverageArray {

    private float samples[];

    public AverageArray(int i) {
        samples = new float[i];
    }

    /**
     * Takes the oldest sample out of the running sum before storing the new one. With size 4,
     * adding 8 to a fresh array returns 2.
     */
    public float addSample(float f) {
        sum -= samples[index];
        samples[index] = f;
        sum += f;
        index++;
        if (index == samples.length) {
            index = 0;
        }
        return sum / (float) samples.length;
    }

    private int index = 0;
    private float sum = 0.0F;

}
