/*
 * Scene object that, on a hit, builds an orientation frame for the hit point and places it at that
 * point. The point is moved into the node's local frame, its height is fixed at z = 5, and a
 * direction is taken from there to the local point (0, 0, −50). That direction is turned back into
 * world space and made the frame's second axis, with a horizontal perpendicular as the first and
 * their cross product as the third. applyHit always returns true.
 */
package unnamed;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class SpinningModel extends SceneObject
{
    public SpinningModel (VfsManager screen, PropertySupplier manager,
        String script, float level, float pitch, float yaw, float x, float y)
    {
        super (screen, manager, script, level, pitch, yaw, x, y);
    }

    protected boolean applyHit (Vector3D movement, Vector3D velocity,
                                        Vector3D position, Matrix3D transform)
    {
        node.getOrientation (m_transform);

        // The transposed orientation carries world vectors into the node's local frame. The
        // orientation is fetched again further down to go back.
        m_transform.transpose ();

        m_scratchA.set (movement);

        node.getPosition (m_offset);

        m_scratchA.subtract (m_offset);

        m_scratchA.transform (m_transform, m_scratchA);

        // Overriding z makes the result depend only on the hit's local x and y.
        m_scratchA.zComponent = 5;

        m_scratchB.set (0, 0, -50);

        m_scratchB.subtract (m_scratchA);

        // Fetched again because m_transform still holds the transpose used to go into local space.
        node.getOrientation (m_transform);

        m_scratchB.transform (m_transform, m_scratchB);

        m_scratchB.normalize ();

        // (y, −x, 0) is perpendicular to the direction and lies in the horizontal plane. For a
        // direction (1, 0, 0) this gives (0, −1, 0).
        m_scratchC.set (m_scratchB.yComponent, -m_scratchB.xComponent, 0);

        m_scratchC.normalize ();

        m_scratchD.setCross (m_scratchC, m_scratchB);

        m_scratchD.normalize ();

        transform.setFromVectors (m_scratchC, m_scratchB, m_scratchD, false);

        position.set (movement);

        return (true);
    }

    /**
     * Shifts the given time by the node's current speed.
     */
    protected float offsetSpeed (float time)
    {
        return time+node.getSpeed();
    }

    private Matrix3D m_transform = new Matrix3D ();

    private Vector3D m_scratchC = new Vector3D ();
    private Vector3D m_scratchB = new Vector3D ();
    private Vector3D m_scratchD = new Vector3D ();
    private Vector3D m_scratchA = new Vector3D ();

    private Vector3D m_offset = new Vector3D ();
}
