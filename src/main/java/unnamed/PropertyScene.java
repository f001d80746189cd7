/*
 * Answers property lookups for a scene, handling one class itself and passing every other class to
 * the inherited supplier. getProperty resolves that class by name once, keeps it in a static
 * cache, and returns the playerProperty field when it matches. hasProperty passes every query
 * straight to the supplier with no such special case. The enter, exit and update hooks do nothing.
 */
package unnamed;

import elmeno.role.Property;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class PropertyScene extends PropertySupplierHolder
{
    private AbstractSmoothing sceneController;
    private RigidBodyResetProperty playerProperty;
    private PhysicalBody inputState;
    private PropertyEventBox propertyEvents = new PropertyEventBox();

    public PropertyScene( VfsManager context, PropertySupplier propertySupplier )
    {
        super( context, propertySupplier );
    }

    public void onEnter()
    {
    }

    public void onExit()
    {
    }

    public void onUpdate()
    {
    }

    /**
     * Returns the property registered for the given class.
     * @param type The class of the property
     */
    public Property getProperty( Class type )
    {
        // Loads the class on the first call and reuses the static cache after that; the check is
        // by identity, so a subclass of it goes to the supplier.
        if( type == ( cachedClass == null ? ( cachedClass = classForName( "unnamed.RigidBodyResetProperty" ) ) : cachedClass ) )
        {
            return playerProperty;

        }
        else
        {
            return propertySupplier.getProperty( type );
        }
    }

    public boolean hasProperty( Class properties )
    {
        return this.propertySupplier.hasProperty( properties );
    }

    public static Class cachedClass;
    public static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
