package unnamed;

import databaseitem.item.Ship;

/**
 * The <b>ChangeChipSession</b> class is a ShipSelectScreen descendant that allows the user to change the ship currently
 * being used.
 */
public class ChangeChipSession extends ShipSelectScreen implements ActorEventListener, EntryListener,
                                                                   DimensionsListener
{
    //~ Constructors ..........................................................
    
    public ChangeChipSession( VfsManager gc )
    {
        super( gc, "change_chip_session", -1 );
    }
    
    //~ Methods ...............................................................
    
    protected void applyShip( Ship ship )
    {
        getManager().refresh();

        Integer.toString( ship           .getShipId() );
        final ShipList s           =
                    ( ShipList )windows.find("ship_preview" );

        s.selectShip( ship.getShipId() );

        setVisible    ( false );

        s.setVisible  ( true  );
    }
    
    /**
     * Shows the ship preview.
     */
    protected void onStart()
    {
        final ShipList shipList= ( ShipList )windows.find( "ship_preview" );

        shipList.setVisible( true );
    }
}
