package unnamed;

public class ValueActor extends ResourceHolder {

    private float value;

    public ValueActor(RaceResult2 res, float value) {
        super(res);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
