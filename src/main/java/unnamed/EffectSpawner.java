/*
 * On activation, this scene node hides itself and moves its octree element to the position and
 * scale given at construction.
 */
package unnamed;

import n4java.Vector3;

import elmeno.server.maths.Vector3D;

public class EffectSpawner extends SpatialNode {
    public EffectSpawner(final VfsManager g, final Vector3D p, final float s) {
        super(g);
        this.scale = s;
        this.position = p;
    }

    public final void onActivate() {
        this.setVisible(false);
        // A temporary n4java vector carries the position into the octree and is disposed right
        // after the update.
        final Vector3 v = new Vector3(this.position.xComponent, this.position.yComponent, this.position.zComponent);
        this.octree.updateElement(this.getOctElement(), v, this.scale);
        v.dispose();
    }

    public void update() {
    }

    public void onDeactivate() {
    }

    private Vector3D position;
    private float scale;
    private static int count = 0;
}
