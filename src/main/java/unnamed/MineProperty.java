/*
 * Broadcasts three mine lifecycle events through the Property event mechanism: pre-launch, launch
 * and killed. The constructor registers all three keys with null initial values, and each mark
 * method fires one of them. Pre-launch carries Boolean true, launch carries the ship descriptor
 * and killed carries the killer descriptor. The class keeps no state and does not check the order
 * in which the marks arrive.
 */
package unnamed;

import elmeno.role.Property;

public class MineProperty extends Property
{
    // ************************************************************************* //
    //                                                                           //
    // Equates                                                                   //
    //                                                                           //
    // ************************************************************************* //

    public static final String MINE_PRE_LAUNCH_KEY = "mine_pre_launch";
    public static final String MINE_LAUNCH_KEY = "mine_launch";
    public static final String MINE_KILLED_KEY = "mine_killed";

    // ************************************************************************* //
    //                                                                           //
    // Constrution                                                               //
    //                                                                           //
    // ************************************************************************* //

    // construction
    public MineProperty()
    {
        // register events
        addEvent( MINE_LAUNCH_KEY, null );
        addEvent( MINE_PRE_LAUNCH_KEY, null );
        addEvent( MINE_KILLED_KEY, null );
    }

    // ************************************************************************* //
    //                                                                           //
    // Public                                                                    //
    //                                                                           //
    // ************************************************************************* //

    // mark mine ready for launch
    public void markPreLaunch()
    {
        // The payload is a constant true, so listeners learn only that the event happened.
        fireEvent( MINE_PRE_LAUNCH_KEY, new Boolean( true ));
    }

    // mark mine launched
    public void markLaunch( NodeDescriptor ship )
    {
        // The ship descriptor is passed through as the event value without any check.
        fireEvent( MINE_LAUNCH_KEY, ship );
    }

    // mark mine killed
    public void markKilled( NodeDescriptor killer )
    {
        // The killer descriptor becomes the event value as given.
        fireEvent( MINE_KILLED_KEY, killer );
    }

}
