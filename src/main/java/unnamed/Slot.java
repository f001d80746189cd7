/*
 * A mutable time-and-value pair that RingBuffer reuses for each stored sample.
 */
package unnamed;

public class Slot {
    public double time;
    public float value;
}
