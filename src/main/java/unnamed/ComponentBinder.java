/*
 * At construction, reads a RoleProperty and a SimpleCollisionProperty from the supplier. The role
 * is copied into the primary role and the destructible flag into the secondary role. The start,
 * update and stop hooks do nothing.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public class ComponentBinder extends Behaviour {
    public ComponentBinder(final VfsManager g, final PropertySupplier p) {
        super(g);
        // Each Class object is resolved once and cached in a public static field. Both properties
        // must be present, because their getters are called at once.
        final RoleProperty e = (RoleProperty) p.getProperty((ComponentBinder.rolePropertyClass != null) ? ComponentBinder.rolePropertyClass : (ComponentBinder.rolePropertyClass = loadClass("unnamed.RoleProperty")));
        this.setPrimaryRole(e.getRole());
        final SimpleCollisionProperty s = (SimpleCollisionProperty) p.getProperty((ComponentBinder.collisionPropertyClass != null) ? ComponentBinder.collisionPropertyClass : (ComponentBinder.collisionPropertyClass = loadClass("unnamed.SimpleCollisionProperty")));
        this.setSecondaryRole(s.getDestructible());
    }

    public void onStart() {
    }

    public void onUpdate() {
    }

    public void onStop() {
    }

    public static Class loadClass(final String className) {
        // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
        // same message.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static Class rolePropertyClass;
    public static Class collisionPropertyClass;
}
