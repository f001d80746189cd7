package unnamed;

import elmeno.role.Property;

/**
 * The selected weapon group (slot) of a ship; the cockpit shows the selected slot.
 */
public class ChangeGroupProperty extends Property
{
    public static final String CHANGE_GROUP_KEY = "change_group";

    private int groupValue = -1;

    public ChangeGroupProperty()
    {
        addEvent( CHANGE_GROUP_KEY, new Integer( -1 ));
    }

    public void setGroup( int g )
    {
        if ( g != groupValue )
        {
            fireEvent( CHANGE_GROUP_KEY, new Integer( g ));
            groupValue = g;
        }
    }

    public int getGroupValue()
    {
        return groupValue;
    }
}
