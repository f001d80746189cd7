package databaseitem.item;

import databaseitem.xml.DOMDocumentException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.XmlNodeNavigator;

/** This class contains which items are available to a player. */
public class AvailableItemDoc implements Serializable
{
  private int[] shipIds;
  private boolean includeDefaults;
  private int itemLimit;

  /** Constructor */
  public AvailableItemDoc( boolean includeDefaults, int itemLimit )
  {
    this.includeDefaults = includeDefaults;
    this.itemLimit = itemLimit;
  }

  /** Gets the array of ship ids
   @return An array of ship Ids
   */
  public int[] getShipIds()
  {
    return shipIds;
  }

  /** Gets if all possible items must be included
   @return true if all items must be included
   */
  public boolean getIncludeDefaults()
  {
    return includeDefaults;
  }


  /** Makes all the ships of the given game document available
   @param gameDoc A game document containing all the items of the game
   */
  public void loadShipIds( GameItemDoc gameDoc )
  {
    shipIds = new int[ gameDoc.getShips().length ];
    for ( int i=0; i<shipIds.length; ++i )
    {
      Ship ship = gameDoc.getShips()[i];
      shipIds[i] = ship.getShipId();
    }
  }

  // ================================================================================
  // XML unserialization
  // ================================================================================

  /** Loads the document from an xml node navigator
   @param navigator A navigator pointing on the "available_items"
   */
  public void readXml( XmlNodeNavigator navigator ) throws DOMDocumentException
  {
    navigator.expectName( "available_items" );
    navigator.enterChild();

    navigator.expectName( "available_ships" );
    int shipNumber = navigator.getIntAttribute( "ship_number" );
    shipIds = new int[shipNumber];
    for ( int i=0; i<shipNumber; ++i )
    {
      int shipId;
      if ( i==0 )
        shipId = navigator.readChildInt( "ship_id" );
      else
        shipId = navigator.readSiblingInt( "ship_id" );
      shipIds[i] = shipId;
    }
    navigator.exit();

    navigator.expectName( "available_ships" );
    navigator.exit();
    navigator.expectName( "available_items" );
  }

  // ================================================================================
  // SQL unserialization
  // ================================================================================

  /** Loads the document from a result set
   @param rslt A ResultSet containing a collection of available items
   @param defaultItems must include default items
   */
  public void loadFromResultSet( ResultSet rslt, boolean defaultItems ) throws SQLException
  {
    ArrayList<Integer> ids = new ArrayList<Integer>();
    while ( rslt.next() )
    {
      int shipId = rslt.getInt( "shi_id" );
      ids.add( new Integer(shipId) );
    }

    if ( defaultItems )
    {
      ids.add( new Integer(6) );
      ids.add( new Integer(7) );
      ids.add( new Integer(15) );
    }

    // Add the list to the document
    shipIds = new int[ids.size()];
    for ( int i=0; i<shipIds.length; ++i )
      shipIds[i] = ids.get(i).intValue();
  }

  /** Gets the item limit. */
  public int getItemLimit()
  {
    return itemLimit;
  }

  // ================================================================================
  // Java serialization
  // ================================================================================

  private void writeObject( ObjectOutputStream out ) throws IOException
  {
    out.writeBoolean( includeDefaults );
    out.writeInt( itemLimit );
    out.writeInt( shipIds.length  );
    for ( int i=0; i<shipIds.length; ++i )
      out.writeInt( shipIds[i] );
  }

  private void readObject( ObjectInputStream in ) throws ClassNotFoundException, IOException
  {
    includeDefaults = in.readBoolean();
    itemLimit = in.readInt();
    shipIds = new int[in.readInt()];
    for ( int i=0; i<shipIds.length; ++i )
      shipIds[i] = in.readInt();
  }

  private AvailableItemDoc()
  {
  }

}
