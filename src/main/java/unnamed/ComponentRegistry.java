/*
 * Loads three module classes by fully qualified name and passes each to register, in the order
 * scene state, HUD overlay, HUD state.
 */
package unnamed;

/**
 * Registers the module classes.
 *
 */
public class ComponentRegistry extends ClassRegistry
{
    public static Class sceneStateClass;

    public static Class hudOverlayClass;

    public static Class hudStateClass;

    public ComponentRegistry ()
    {
        super();
        // Each class is loaded once and cached in its static field, so later registries register
        // the same Class objects without reflecting again.
        register ((ComponentRegistry.sceneStateClass == null) ? (ComponentRegistry.sceneStateClass = loadClass ("unnamed.SceneState"))
                  : ComponentRegistry.sceneStateClass);
        register ((ComponentRegistry.hudOverlayClass == null) ? (ComponentRegistry.hudOverlayClass = loadClass ("unnamed.HudOverlay"))
                  : ComponentRegistry.hudOverlayClass);
        register ((ComponentRegistry.hudStateClass == null) ? (ComponentRegistry.hudStateClass = loadClass ("unnamed.HudState"))
                  : ComponentRegistry.hudStateClass);
    }

    /**
     * A missing class becomes an unchecked NoClassDefFoundError carrying the original message, so
     * the constructor declares no checked exception.
     */
    public static Class loadClass (String className)
    {
        try
        {
            return Class.forName (className);
        }

        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError (ex.getMessage());
        }
    }
}
