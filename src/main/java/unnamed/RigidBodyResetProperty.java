/*
 * Holds two rigid bodies and a weight, and registers the "rb_reset" event so that fireReset can
 * broadcast it with the value true. Other code, such as the race sound handler, uses it to reach
 * the primary body.
 */
package unnamed;

import elmeno.role.Property;

/**
 * Property that fires a reset event for a pair of rigid bodies.
 */
public class RigidBodyResetProperty extends Property {
    public static final String RESET_EVENT = "rb_reset";

    private PhysicalBody primary, secondary;
    private float weight;

    public RigidBodyResetProperty(PhysicalBody primary, PhysicalBody secondary) {
        this.primary = primary;
        this.secondary = secondary;

        // The event is registered with a null value when the property is built, before fireReset
        // can fire it.
        addEvent(RESET_EVENT, null);
    }

    public void fireReset() {
        fireEvent(RESET_EVENT, new Boolean(true));
    }

    public PhysicalBody getPrimary() {
        return primary;
    }

    public PhysicalBody getSecondary() {
        return secondary;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }
}
