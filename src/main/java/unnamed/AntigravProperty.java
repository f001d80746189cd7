/*
 * Exposes the on/off state of a SpeedLimiter as an observable property under the "antigrav" key.
 * The constructor registers the event with the limiter's current state as its initial value.
 * setAntigrav writes through to the limiter and fires only on an actual change. isAntigrav reads
 * the limiter back, so the limiter holds the state and the property keeps no copy of its own.
 */
package unnamed;

import elmeno.role.Property;

public class AntigravProperty extends Property
{

    // ************************************************************************* //
    //                                                                           //
    // Equates                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // property keys
    public final static String ANTIGRAV_KEY = "antigrav";

    // ************************************************************************* //
    //                                                                           //
    // Members                                                                   //
    //                                                                           //
    // ************************************************************************* //

    // antigrav controller
    private SpeedLimiter controller;

    // ************************************************************************* //
    //                                                                           //
    // Construction                                                              //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public AntigravProperty( SpeedLimiter controller )
    {
        // remember properties
        this.controller = controller;

        // register event
        addEvent( ANTIGRAV_KEY, new Boolean( isAntigrav()));
    }

    // set antigrav state
    public void setAntigrav( boolean value )
    {
        // nothing to do if nothing changes
        if (value != controller.isEnabled() )
        {
            // The limiter is updated before the event fires, so the value read back through
            // isAntigrav already shows the new state. A repeated call with the same value fires
            // nothing.
            controller.setEnabled( value );
            fireEvent( ANTIGRAV_KEY, new Boolean( isAntigrav() ));
        }
    }

    // get antigrav state
    public boolean isAntigrav()
    {
        return controller.isEnabled();
    }

}
