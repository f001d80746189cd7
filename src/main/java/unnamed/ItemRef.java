package unnamed;

public class ItemRef extends ResourceHolder {
    public ItemRef(final RaceResult2 ref, final int item) {
        super(ref);
        this.id = item;
    }

    public int getId() {
        return this.id;
    }

    private int id;
}
