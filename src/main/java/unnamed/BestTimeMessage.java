/*
 * Wraps a race result with one float value, read back through getValue.
 */
package unnamed;

public class BestTimeMessage extends ResourceHolder {

    private float value;

    public BestTimeMessage(RaceResult2 res, float value) {
        super(res);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
