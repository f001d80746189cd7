package elmeno.role.application;

import unnamed.MouseSettings;

/**
 * Steering of the ship by the mouse, with inertia.
 */
public class InertiaMouseSteering {

    /** The persistent settings (cfg/mouse.cfg) this steering reads: the mouse sensibility the player sets. */
    public static final String[] PROPERTY_NAMES = { MouseSettings.SENSIBILITY_KEY };
}
