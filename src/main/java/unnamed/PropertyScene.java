package unnamed;

import elmeno.role.Property;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class PropertyScene extends ImageHandle
{
    private AbstractSmoothing sceneController;
    private dP playerProperty;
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

    public void onReset()
    {
    }

    /**
     * Returns the property registered for the given class.
     * @param type The class of the property
     */
    public Property getProperty( Class type )
    {
        if( type == ( cachedClass == null ? ( cachedClass = classForName( "dP" ) ) : cachedClass ) )
        {
            return playerProperty;

        }
        else
        {
            return properties.getProperty( type );
        }
    }

    public boolean hasProperty( Class properties )
    {
        return this.properties.hasProperty( properties );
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
