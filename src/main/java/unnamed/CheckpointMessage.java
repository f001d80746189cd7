/*
 * Wraps a race result with a checkpoint index and one float value, read back through getIndex and
 * getValue.
 */
package unnamed;

public class CheckpointMessage extends ResourceHolder {

    private int index;
    private float value;

    public CheckpointMessage(RaceResult2 res, int index, float value) {
        super(res);
        this.index = index;
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
