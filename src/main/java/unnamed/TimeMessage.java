/*
 * A ResourceHolder for a RaceResult2 that also carries one integer id, fixed at construction.
 */
package unnamed;

public class TimeMessage extends ResourceHolder {
    public TimeMessage(final RaceResult2 ref, final int item) {
        super(ref);
        this.id = item;
    }

    public int getId() {
        return this.id;
    }

    private int id;
}
