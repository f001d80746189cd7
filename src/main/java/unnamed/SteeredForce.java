/*
 * Tracks a steering rigid body in the octree. Each activation or update reads the body's position
 * into a scratch vector, copies it into this node's vector, and moves the octree element there
 * with the given force.
 */
package unnamed;

import n4java.Vector3;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

public class SteeredForce extends SpatialNode {

    private PropertySupplier propertySupplier;
    private PhysicalBody steering;
    private float force;
    private Vector3 vector;
    private OctreeView node;
    private String path;
    private boolean active3;

    /**
     * A static scratch vector, shared by every instance.
     */
    private static Vector3D TEMP_VECTOR = new Vector3D();

    public SteeredForce(VfsManager game, PropertySupplier propertySupplier, float force, boolean active3) {
        super(game);
        this.force = force;
        this.propertySupplier = propertySupplier;
        // The steering body is the primary body of the supplier's RigidBodyResetProperty.
        this.steering = ((RigidBodyResetProperty) propertySupplier.getProperty(RigidBodyResetProperty.class)).getPrimary();
        this.active3 = active3;
    }

    @Override
    public void onActivate() {
        // A second activation without a deactivation in between fails this assertion.
        assert vector == null;
        vector = new Vector3();
        if (active3) {
            setVisible(false);
            applySteering(TEMP_VECTOR);
            vector.set(TEMP_VECTOR.xComponent, TEMP_VECTOR.yComponent, TEMP_VECTOR.zComponent);
            octree.updateElement(octElement, vector, force);
            // The tree is rebalanced only on activation; update moves the element without
            // rebalancing.
            octree.balanceTree();
        }
    }

    /**
     * Needs an active node, since vector is only set between onActivate and onDeactivate.
     */
    public void update() {
        applySteering(TEMP_VECTOR);
        vector.set(TEMP_VECTOR.xComponent, TEMP_VECTOR.yComponent, TEMP_VECTOR.zComponent);
        octree.updateElement(octElement, vector, force);
    }

    @Override
    public void onDeactivate() {
        vector.dispose();
        vector = null;
    }

    protected void applySteering(Vector3D steering) {
        // The parameter hides the field, so this writes the body's position into the argument.
        this.steering.getPosition(steering);
    }
}
