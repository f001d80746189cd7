/*
 * Action queue that registers the BasicRoleSet class as a spawn and then queues one
 * PositionedCommand built with null arguments and -1. The class is loaded by name only once and
 * kept in the static classRef for later instances.
 */
package unnamed;

public class ModuleEntry extends ActionQueue {
    public static Class classRef;

    public ModuleEntry(VfsManager context) {
        super(context);
        addSpawn(classRef == null ? classRef = classForName("unnamed.BasicRoleSet") : classRef);
        addAction(new PositionedCommand(getApplication(), null, null, null, -1));
    }

    /**
     * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no checked
     * handling.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
