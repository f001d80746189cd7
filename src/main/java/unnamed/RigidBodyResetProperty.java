package unnamed;

import elmeno.role.Property;

/**
 * Property that fires a reset event for a pair of rigid bodies.
 */
public class RigidBodyResetProperty extends Property {
    public static final String RESET_EVENT = "rb_reset";

    private PhysicsObject primary, secondary;
    private float weight;

    public RigidBodyResetProperty(PhysicsObject primary, PhysicsObject secondary) {
        this.primary = primary;
        this.secondary = secondary;

        addEvent(RESET_EVENT, null);
    }

    public void fireReset() {
        fireEvent(RESET_EVENT, new Boolean(true));
    }

    public PhysicsObject getPrimary() {
        return primary;
    }

    public PhysicsObject getSecondary() {
        return secondary;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }
}
