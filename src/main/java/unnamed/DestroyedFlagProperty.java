/*
 * Boolean property that publishes each change through the "sub_des_destroyed" event it registers.
 */
package unnamed;

import elmeno.role.Property;

public class DestroyedFlagProperty extends Property {
    public DestroyedFlagProperty() {
        this.addEvent("sub_des_destroyed", null);
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void setDestroyed(final Boolean b) {
        // The event fires before the field is set, so a listener reading isDestroyed still sees
        // the old value.
        this.fireEvent("sub_des_destroyed", b);
        this.destroyed = b;
    }

    public static final String KEY = "sub_des_destroyed";
    private boolean destroyed;
}
