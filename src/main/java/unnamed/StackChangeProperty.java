/*
 * Tracks a current group number and a separately stored pending group. setGroup fires the
 * stack_change_group event only when the number differs from the current one. The registered
 * initial value -1 matches the field's starting value, so a first setGroup(-1) fires nothing. The
 * pending group is plain storage with no event and starts at 0.
 */
package unnamed;

import elmeno.role.Property;

public class StackChangeProperty extends Property
{
    // ************************************************************************* //
    //                                                                           //
    // Equates
    //                                                                           //
    // ************************************************************************* //

    // property keys
    public static final String STACK_CHANGE_GROUP_KEY = "stack_change_group";

    // ************************************************************************* //
    //                                                                           //
    // Members
    //                                                                           //
    // ************************************************************************* //

    private int groupValue = -1;
    private int pendingGroup;

    // ************************************************************************* //
    //                                                                           //
    // Construction                                                              //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public StackChangeProperty()
    {
        // register event
        addEvent( STACK_CHANGE_GROUP_KEY, new Integer( -1 ));
    }

    // set group
    public void setGroup( int g )
    {
        // nothing todo if nothing changes
        if ( g != groupValue )
        {
            // The event fires before groupValue is updated, so a listener that calls getGroupValue
            // during the event still sees the old group. For example, going from 2 to 5 fires 5
            // while getGroupValue still returns 2.
            fireEvent( STACK_CHANGE_GROUP_KEY, new Integer( g ));
            groupValue = g;
        }
    }

    // get group
    public int getGroupValue()
    {
        return groupValue;
    }

    // set pending group
    public void setPendingGroup( int group )
    {
        // Stored without comparison or event, and with no link to groupValue.
        pendingGroup = group;
    }

    // get pending group
    public int getPendingGroup()
    {
        return pendingGroup;
    }

}
