package databaseitem.item;

import databaseitem.xml.DOMDocumentException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CustomObjectOutput;
import unnamed.TypedObjectInputStream;
import unnamed.XmlNodeNavigator;

/** A collection of ships, tracks, tutorials and level names. */
public class GameItemDoc implements Serializable
{
  private Ship[] ships;
  private Track[] tracks;
  private Tutorial[] tutorials;
  private HashMap levelNames = new HashMap(); // key=levelId (int), value(String)=level name
  private HashMap levelGroupNames = new HashMap(); // key=levelGroupId (int), value(String)=level group name

  /** Gets all the ships
   @return A ship array.
   */
  public Ship[] getShips()
  {
    return ships;
  }

  /** Gets all the tracks
   @return A track array.
   */
  public Track[] getTracks()
  {
    return tracks;
  }

  /** Gets all the tutorials
   @return A tutorial array.
   */
  public Tutorial[] getTutorials()
  {
    return tutorials;
  }

  /** Gets the map containing all the level names keyed by ids */
  public HashMap getLevelNames()
  {
    return levelNames;
  }

  /** Returns a level name given the level id. */
  public String getLevelName( int id )
  {
    String levelName = (String)levelNames.get( new Integer(id) );
    if ( levelName==null )
      return "unknown_level";
    else
      return levelName;
  }

  /** Gets the map containing all the level group names keyed by ids */
  public HashMap getLevelGroupNames()
  {
    return levelGroupNames;
  }

  /** Returns a level group name given the level group id. */
  public String getLevelGroupName( int id )
  {
    String levelName = (String)levelGroupNames.get( new Integer(id) );
    if ( levelName==null )
      return "unknown_level_group";
    else
      return levelName;
  }

  /** Finds the ship given its name.
   @param shipName A ship name
   @return The corresponding ship, or null if none is found
   */
  public Ship findShipByName( String shipName )
  {
    for ( int i=0; i<ships.length; ++i )
      if ( ships[i].getShipName().equals( shipName ) )
        return ships[i];
    return null;
  }

  /** Finds the ship given its id.
   @param shipId A ship id
   @return The corresponding ship, or null if none is found
   */
  public Ship findShipById( int shipId )
  {
    for ( int i=0; i<ships.length; ++i )
      if ( ships[i].getShipId() == shipId )
        return ships[i];
    return null;
  }

  /** Finds the track given its name.
   @param trackName A track name
   @return The corresponding track, or null if none is found
   */
  public Track findTrackByName( String trackName )
  {
    for ( int i=0; i<tracks.length; ++i )
      if ( tracks[i].getName().equals( trackName ) )
        return tracks[i];
    return null;
  }

  /** Finds the track given its id.
   @param trackId A track id
   @return The corresponding track, or null if none is found
   */
  public Track findTrackById( int trackId )
  {
    for ( int i=0; i<tracks.length; ++i )
      if ( tracks[i].getTrackId() == trackId )
        return tracks[i];
    return null;
  }

  /** Finds the tutorial given its id.
   @param id A tutorial id
   @return The corresponding tutorial, or null if none is found
   */
  public Tutorial findTutorialById( int id )
  {
    for ( int i=0; i<tutorials.length; ++i )
      if ( tutorials[i].getId() == id )
        return tutorials[i];
    return null;
  }

  // ================================================================================
  // XML unserialization
  // ================================================================================

  /** Loads the document from an xml node navigator
   @param navigator A navigator pointing on the "game_document"
   */
  public void readXml( XmlNodeNavigator navigator ) throws DOMDocumentException
  {
    // Prepare Xml access
    navigator.expectName( "game_document" );
    navigator.enterChild();

    navigator.expectName( "track_list" );
    int trackNumber = navigator.getIntAttribute( "track_number" );
    this.tracks = new Track[trackNumber];
    navigator.enterChild();
    for ( int i=0; i<trackNumber; ++i )
    {
      // Read one track
      Track track = new Track();
      track.fromXml( navigator );
      if ( i!=trackNumber-1 )
        navigator.enterNextSibling();
      tracks[i] = track;
    }
    navigator.exit();
    navigator.expectName( "track_list" );
    navigator.enterNextSibling();

    // Parse ship node in document
    navigator.expectName( "ship_list" );
    int shipNumber = navigator.getIntAttribute( "ship_number" );
    this.ships = new Ship[shipNumber];
    navigator.enterChild();
    for ( int i=0; i<shipNumber; ++i )
    {
      // Read one ship
      Ship ship = new Ship();
      ship.readXml( navigator );
      if ( i!=shipNumber-1 )
        navigator.enterNextSibling();
      ships[i] = ship;
    }
    navigator.exit();
    navigator.expectName( "ship_list" );
    navigator.enterNextSibling();


    navigator.expectName( "tutorial_list" );
    int tutorialNumber = navigator.getIntAttribute( "tutorial_number" );
    tutorials = new Tutorial[tutorialNumber];
    navigator.enterChild();
    for ( int i=0; i<tutorialNumber; ++i )
    {
      // Read one tutorial
      Tutorial tutorial = new Tutorial();
      tutorial.fromXml( navigator );
      if ( i!=tutorialNumber-1 )
        navigator.enterNextSibling();
      tutorials[i] = tutorial;
    }
    navigator.exit();
    navigator.expectName( "tutorial_list" );
    navigator.enterNextSibling();

    // Parse level node in document
    navigator.expectName( "level_list" );
    int levelNumber = navigator.getIntAttribute( "level_number" );
    navigator.enterChild();
    for ( int i=0; i<levelNumber; ++i )
    {
      // Read one level node
      navigator.expectName( "level" );
      // Parse attributes
      int levelId = navigator.readChildInt( "level_id" );
      String levelName = navigator.readSiblingString( "level_name" );
      // Add level name to document
      levelNames.put( new Integer(levelId), levelName );
      navigator.exit();
      navigator.expectName( "level" );
      if ( i!=levelNumber-1 )
        navigator.enterNextSibling();
    }
    navigator.exit();
    navigator.expectName( "level_list" );
    navigator.enterNextSibling();

    // Parse level group node in document
    navigator.expectName( "level_group_list" );
    int levelGroupNumber = navigator.getIntAttribute( "level_group_number" );
    navigator.enterChild();
    for ( int i=0; i<levelGroupNumber; ++i )
    {
      // Read one level_group node
      navigator.expectName( "level_group" );
      // Parse attributes
      int levelGroupId = navigator.readChildInt( "level_group_id" );
      String levelGroupName = navigator.readSiblingString( "level_group_name" );
      // Add level group name to document
      levelGroupNames.put( new Integer(levelGroupId), levelGroupName );
      navigator.exit();
      navigator.expectName( "level_group" );
      if ( i!=levelGroupNumber-1 )
        navigator.enterNextSibling();
    }
    navigator.exit();
    navigator.expectName( "level_group_list" );
    navigator.exit();
    navigator.expectName( "game_document" );
  }


  // ================================================================================
  // SQL unserialization
  // ================================================================================

  /** Loads the ships from the given result set.
   @param rslt A ResultSet containing a collection of ships
   */
  public void loadShips( ResultSet rslt ) throws SQLException
  {
    ArrayList<Ship> shipList = new ArrayList<Ship>();
    while( rslt.next() )
    {
      Ship newShip = new Ship();
      newShip.loadFromResultSet( rslt );
      shipList.add( newShip );
    }
    ships = new Ship[ shipList.size() ];
    for ( int i=0; i<shipList.size(); ++i )
      ships[i] = (Ship)shipList.get(i);
  }

  /** Loads the tracks from the given result set.
   @param rslt A ResultSet containing a collection of tracks
   */
  public void loadTracks( ResultSet rslt ) throws SQLException
  {
    ArrayList<Track> trackList = new ArrayList<Track>();
    while( rslt.next() )
    {
      Track newTrack = new Track();
      newTrack.fromResultSet( rslt );
      trackList.add( newTrack );
    }
    tracks = new Track[ trackList.size() ];
    for ( int i=0; i<trackList.size(); ++i )
      tracks[i] = (Track)trackList.get(i);
  }

  /** Loads the tutorials from the given result set.
   @param rslt A ResultSet containing a collection of tutorials
   */
  public void loadTutorials( ResultSet rslt ) throws SQLException
  {
    ArrayList<Tutorial> tutorialList = new ArrayList<Tutorial>();
    while( rslt.next() )
    {
      Tutorial newTutorial = new Tutorial();
      newTutorial.fromResultSet( rslt );
      tutorialList.add( newTutorial );
    }
    tutorials = new Tutorial[ tutorialList.size() ];
    for ( int i=0; i<tutorialList.size(); ++i )
      tutorials[i] = (Tutorial)tutorialList.get(i);
  }

  /** Loads the level names from the given result set
   @param rslt A ResultSet containing a link between level ids and names.
   */
  public void loadLevelNames( ResultSet rslt ) throws SQLException
  {
    while( rslt.next() )
    {
      int id = rslt.getInt( "lev_id" );
      String name = rslt.getString( "lev_name" );
      levelNames.put( new Integer(id), name );
    }
  }

  /** Loads the level group names from the given result set
   @param rslt A ResultSet containing a link between level group ids and names.
   */
  public void loadLevelGroupNames( ResultSet rslt ) throws SQLException
  {
    while( rslt.next() )
    {
      int id = rslt.getInt( "level_group_id" );
      String name = rslt.getString( "level_group_name" );
      levelGroupNames.put( new Integer(id), name );
    }
  }

  // ================================================================================
  // Java serialization
  // ================================================================================

  public static Class shipClass;
  public static Class trackClass;
  public static Class tutorialClass;

  private void writeObject( ObjectOutputStream out ) throws IOException
  {
    CustomObjectOutput oout = (CustomObjectOutput)out;

    // Serialize track array
    oout.writeInt( tracks.length );
    for ( int i=0; i<tracks.length; ++i )
      oout.writeObjectOfClass( tracks[i], trackClass!=null ? trackClass : (trackClass=classForName("databaseitem.item.Track")) );

    // Serialize ship array
    oout.writeInt( ships.length );
    for ( int i=0; i<ships.length; ++i )
      oout.writeObjectOfClass( ships[i], shipClass!=null ? shipClass : (shipClass=classForName("databaseitem.item.Ship")) );

    // Serialize tutorial array
    oout.writeInt( tutorials.length );
    for ( int i=0; i<tutorials.length; ++i )
      oout.writeObjectOfClass( tutorials[i], tutorialClass!=null ? tutorialClass : (tutorialClass=classForName("databaseitem.item.Tutorial")) );

    // Serialize level name map
    oout.writeInt( levelNames.size() );
    for ( java.util.Iterator<Map.Entry> itr=levelNames.entrySet().iterator(); itr.hasNext(); )
    {
      Map.Entry entry = itr.next();
      oout.writeShort( (Integer)entry.getKey() );
      oout.writeUTF( (String)entry.getValue() );
    }

    // Serialize level group name map
    oout.writeInt( levelGroupNames.size() );
    for ( java.util.Iterator<Map.Entry> itr=levelGroupNames.entrySet().iterator(); itr.hasNext(); )
    {
      Map.Entry entry = itr.next();
      oout.writeShort( (Integer)entry.getKey() );
      oout.writeUTF( (String)entry.getValue() );
    }
  }

  private void readObject( ObjectInputStream in ) throws ClassNotFoundException, IOException
  {
    TypedObjectInputStream oin = (TypedObjectInputStream)in;

    // Read track array
    tracks = new Track[ oin.readInt() ];
    for ( int i=0; i<tracks.length; ++i )
      tracks[i] = (Track)oin.readObjectOfClass( trackClass!=null ? trackClass : (trackClass=classForName("databaseitem.item.Track")) );

    // Read ship array
    ships = new Ship[ oin.readInt() ];
    for ( int i=0; i<ships.length; ++i )
      ships[i] = (Ship)oin.readObjectOfClass( shipClass!=null ? shipClass : (shipClass=classForName("databaseitem.item.Ship")) );

    // Read tutorial array
    tutorials = new Tutorial[ oin.readInt() ];
    for ( int i=0; i<tutorials.length; ++i )
      tutorials[i] = (Tutorial)oin.readObjectOfClass( tutorialClass!=null ? tutorialClass : (tutorialClass=classForName("databaseitem.item.Tutorial")) );

    // Read level name map
    int levelNameCount = oin.readInt();
    for ( int i=0; i<levelNameCount ; ++i )
    {
      short id = oin.readShort();
      String name = oin.readUTF();
      levelNames.put( new Integer(id), name);
    }

    // Read level group name map
    int levelGroupNameCount = oin.readInt();
    for ( int i=0; i<levelGroupNameCount ; ++i )
    {
      short id = oin.readShort();
      String name = oin.readUTF();
      levelGroupNames.put( new Integer(id), name );
    }
  }

  public static Class classForName( String className )
  {
      try
      {
        return Class.forName( className );
      }
      catch( ClassNotFoundException e )
      {
        throw new NoClassDefFoundError( e.getMessage() );
      }
  }
}
