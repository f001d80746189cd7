/*
 * Supplies a float sample for an actor; sample returns 0 for any actor it is given.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class PhysicsDefaults extends FloatSampler {

    public static final float MIN_STEP = 0.1f;
    public static final float MAX_LIMIT = 10000.0f;

    private Vector3D scratch;
    private float cachedValue;

    public PhysicsDefaults() {
        scratch = new Vector3D();
        cachedValue = -1;
    }

    public float sample(Actor sampler) {
        return 0;
    }
}
