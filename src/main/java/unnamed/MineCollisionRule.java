/*
 * Handles collisions involving a mine under the "mine" rule name. When the other behaviour is a
 * RoleBoundModel whose source is hidden, it refreshes that source and queues a "Collision"
 * interaction carrying the mine's slot. Any other behaviour instead has the mine moved off the
 * surface along the contact normal, with its velocity damped against that normal by the shared
 * math server.
 */
package unnamed;

import java.util.ArrayList;

import n4java.Vector3;

import elmeno.role.Role;
import elmeno.role.RoleInteraction;
import elmeno.server.maths.Vector3D;

public class MineCollisionRule extends CollisionHandler {

    public MineCollisionRule(VfsManager vfsManager) {
        super(vfsManager, "mine");
        this.mathServer =
                (MathsManager) this.getApp().getServices().getNodeValue("/sys/servers/mathserver");
    }

    protected void onCollision(ArrayList arraylist, Behaviour behaviour, Behaviour mineBehaviour, Role role, Role otherRole, Vector3 contactPoint, Vector3 normal) {
        // With assertions enabled, a mine behaviour that is not a RoleNode fails here instead of
        // at the cast below.
        if (!assertionsDisabled && ! (mineBehaviour instanceof RoleNode)) {
            throw new AssertionError();
        }
        RoleNode mine = (RoleNode) mineBehaviour;
        if (behaviour instanceof RoleBoundModel) {
            RoleBoundModel model = (RoleBoundModel) behaviour;
            // A model whose source is already visible produces no interaction.
            if (!model.isSourceVisible()) {
                model.refreshSource();
                arraylist.add(new RoleInteraction("Collision",
                        new Integer(mine.getSlot()), role, otherRole));
            }
        } else {
            float radius = ((CollidableObject) mineBehaviour).getRadius();
            mine.getScene().getPosition(scratch);
            scratch.set(normal.getX(), normal.getY(), normal.getZ());
            // With radius 2 the normal is scaled by 2.2 before the contact point is added, and the
            // sum becomes the mine's position.
            scratch.scale(1.1F * radius);
            scratch.add(contactPoint.getX(), contactPoint.getY(), contactPoint.getZ());
            mine.getScene().setPosition(scratch);
            mine.getScene().getVelocity(scratch);
            this.mathServer.dampen(scratch,
                    new Vector3D(normal.getX(), normal.getY(),
                            normal.getZ()));
            mine.getScene().setVelocity(scratch);
        }
    }

    /**
     * True when assertions are off for this class; the Class is looked up by name once and kept in
     * cachedClass.
     */
    private static final boolean assertionsDisabled = !(MineCollisionRule.cachedClass == null ? MineCollisionRule.cachedClass = MineCollisionRule.classForName("unnamed.MineCollisionRule") : MineCollisionRule.cachedClass).desiredAssertionStatus();
    private MathsManager mathServer;
    public static Class cachedClass;
    private static Vector3D scratch = new Vector3D();

    public static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
