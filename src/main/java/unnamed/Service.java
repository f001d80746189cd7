/*
 * Abstract unit of work started through run(); it carries an owner ManagedState that stays null
 * until setOwner is called.
 */
package unnamed;

public abstract class Service {
    public abstract void run();

    public void setOwner(final ManagedState s) {
        this.owner = s;
    }

    public ManagedState getOwner() {
        return this.owner;
    }

    private ManagedState owner;
}
