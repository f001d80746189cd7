/*
 * An input-driven actor named "REAR", offset 50 units along z, that turns mouse deltas given in
 * degrees into rotations.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

/**
 * Rear camera, offset by 50 units along z.
 *
 */
public class RearCamera
    extends InputControlledActor
{
    public RearCamera (VfsManager game, PropertySupplier emitter)
    {
        super(game, emitter, "REAR", true, true, new Vector3D (0f, 0f, 50f));
    }

    protected void applyMotion (Matrix44 matrix, float deltaX, float deltaY)
    {
        // The rotation about X comes from deltaY and is applied first, then the rotation about Z
        // from deltaX. A deltaY of 90 gives π/2 radians.
        matrix.rotateX ((float) ((deltaY * Math.PI) / 180f));
        matrix.rotateZ ((float) ((deltaX * Math.PI) / 180f));
    }
}
