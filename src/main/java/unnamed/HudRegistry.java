/*
 * Adds two classes, each loaded by name once, to the inherited registry when an instance is built.
 * The class objects are cached in public static fields, so later instances reuse them, and a
 * missing class fails with an error rather than a checked exception.
 */
package unnamed;

public class HudRegistry extends ClassRegistry
{
    //~ Static/instance variables .............................................
    
    public static Class hudOverlayClass;
    public static Class hudStateClass;
    
    //~ Constructors ..........................................................
    
    public HudRegistry()
    {
        // The assignment inside the conditional fills the static cache on the first construction,
        // so each later instance registers the same Class object without another name lookup.
        register
            ( ( hudOverlayClass != null ) ? hudOverlayClass :
                    ( hudOverlayClass = 
                      classForName("unnamed.HudOverlay") ) );
        register
            ( ( hudStateClass != null ) ? hudStateClass :
                    ( hudStateClass = 
                      classForName("unnamed.HudState") ) );
    }
    
    //~ Methods ...............................................................
    
    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    public static Class classForName( String className)
    {
        try
        {
            return Class.forName( className  );
        }
        catch (ClassNotFoundException e)
        {
            // Wrapping the checked exception in an Error lets the constructor call this inline
            // without declaring throws.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
