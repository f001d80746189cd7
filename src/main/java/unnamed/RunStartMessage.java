package unnamed;

/**
 * A run of a time line starts or ends: the run's state (1 finished, 2 cancelled, 3 aborted) and its time.
 */
public class RunStartMessage extends ResourceHolder {

    private int state;
    private float time;

    public RunStartMessage(RaceResult2 res, int state, float time) {
        super(res);
        this.state = state;
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public float getTime() {
        return time;
    }
}
