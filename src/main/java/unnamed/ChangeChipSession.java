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
        getApplication().getServices();

        Integer.toString( ship           .getShipId() );
        final ShipPreviewDialog s           =
                    ( ShipPreviewDialog )hudManager.getWindow("ship_preview" );

        s.setShip( ship.getShipId() );

        setVisible    ( false );

        s.setVisible  ( true  );
    }
    
    /**
     * Shows the ship preview.
     */
    protected void onDialogClosed()
    {
        final ShipPreviewDialog shipList= ( ShipPreviewDialog )hudManager.getWindow( "ship_preview" );

        shipList.setVisible( true );
    }
}
