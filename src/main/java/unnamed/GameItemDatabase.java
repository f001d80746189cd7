package unnamed;

import bugtracker.BugTracker;

import databaseitem.item.AvailableItemDoc;
import databaseitem.item.GameItemDoc;
import databaseitem.item.Ship;
import databaseitem.item.Track;
import databaseitem.xml.DOMDocumentException;

import java.io.File;
import java.util.ArrayList;

public class GameItemDatabase {
  public GameItemDatabase(VfsManager context) {
    super();
    this.context = context;
    context.getServices().createNode("/sys/servers/databaseinfos", this);
    this.levelGroup = GameConfig.getInt(ConfigKeys.P_LEVEL_GROUP_INT);
  }
  
  public void setGameItems(GameItemDoc doc) {
    this.gameItems = doc;
  }
  
  public void setAvailableItems(AvailableItemDoc doc) {
    this.availableItems = doc;
  }
  
  public GameItemDoc getGameItems() {
    return gameItems;
  }
  
  public AvailableItemDoc getAvailableItems() {
    return availableItems;
  }
  
  /**
   * Loads the game items from the development items file.  
   */
  public boolean loadGameItems() {
	  String gameItemsFile = (String)context.getServices().getNodeValue("/share/assign/base_directory")+
	  	"/../devgameitems/gameitems.txt";
	  File file = new File(gameItemsFile);

	  try {
          XmlNodeNavigator xtree = new XmlNodeNavigator(false);
          xtree.load(file, false);

          gameItems = new GameItemDoc();
          gameItems.readXml(xtree);
	  } catch (DOMDocumentException e) {
          assert(false): "Error on "+file+" : "+e.toString();
          return false;
	  }
      
      return true;
  }
  
  /**
   * Loads the available items from the development items file.  
   */
  public boolean loadAvailableItems() {
	  String availableItemsFile = (String)context.getServices().getNodeValue("/share/assign/base_directory")+
	  	"/../devgameitems/getavailableitems.txt";
	  File file = new File(availableItemsFile);

	  try {
          XmlNodeNavigator xtree = new XmlNodeNavigator(false);
          xtree.load(file, false);

          availableItems = new AvailableItemDoc(true, 0);
          availableItems.readXml(xtree);
	  } catch (DOMDocumentException e) {
          assert(false): "Error on "+file+" : "+e.toString();
          return false;
	  }
      
      return true;
  }
  
  /**
   * Returns the names of the track groups which have available tracks.
   * 
   * @return String[]
   */
  public String[] getTrackNames() {
    ArrayList result = new ArrayList();
    
    for (int i=0;i<Track.TYPE_IDS.length;i++) {
      Track[] tracks = getTracksByGroup(i);
      if (tracks.length > 0) {
        result.add(Track.TYPE_NAMES[i]);
      }
    }
    
    String[] names = new String[result.size()];
    for (int i=0;i<result.size();i++) {
      names[i] = (String)result.get(i);
    }
    
    return names;
  }
  
  /**
   * Retrieves the tracks of a group which belong to the current level group.
   * @param trackGroup ID parameter of the group
   * @return array of tracks
   */
  public Track[] getTracksByGroup(int trackGroup) {
    ArrayList result = new ArrayList();

    Track track;
    for (int i=0; i<gameItems.getTracks().length; i++) {
      track = gameItems.getTracks()[i];
      if (track != null
       && track.getLevelGroupId() == levelGroup
       && track.isAvailable(trackGroup)) {
        result.add(track);
      }
    }
    
    Track[] tracks = new Track[result.size()];
    for (int i=0;i<tracks.length;i++) {
        tracks[i] = (Track)result.get(i);
    }
    
    return tracks;
  }
  
  /**
   * Retrieves the available ships.
   * 
   * @return array of available ships
   */
  public Ship[] getAvailableShips() {
    AvailableItemDoc itemdoc = availableItems;
    
    ArrayList result = new ArrayList(); 
    for (int i=0; i<itemdoc.getShipIds().length; ++i) {
      Ship ship = gameItems.findShipById(itemdoc.getShipIds()[i]);
      if (ship != null) {
        result.add(ship);
      }
    }
    
    Ship[] shipItems = new Ship[result.size()];
    for (int i=0;i<shipItems.length;i++) {
        shipItems[i] = (Ship)result.get(i);
    }
    
    return shipItems;
  }
  
  /**
   * Verifies if the given ship is available in the database.
   * 
   * @param ship given to verify it
   * @return boolean which says whether is available or not in the database
   */
  public boolean isShipAvailable(Ship ship) {
      for (int i=0;i<availableItems.getShipIds().length;++i) {
          if (availableItems.getShipIds()[i] == ship.getShipId())
              return true;
      }
      return false;
  }
  
  /**
   * Searches whether the given track is available or not.
   * 
   * @param track given to verify the availability
   * @param gamemode track group to search in
   * @return boolean which says if the track is available or not
   */
  public boolean isTrackAvailable(Track track, int gamemode) {
      Track[] otherTracks = getTracksByGroup(gamemode);
      
      for (int i=0;i<otherTracks.length;++i) {
          if (otherTracks[i].getTrackId() == track.getTrackId())
              return true;
      }
      
      return false;
  }
  
  /**
   * Loads the available items doc from the given file.
   * If the doc has been correctly loaded it replaces the available items.
   * @param file
   */
  private void loadAvailableItemsFrom(File file) {
    try {
      XmlNodeNavigator xtree = new XmlNodeNavigator(false);
      xtree.load(file, false);
      
      AvailableItemDoc doc = new AvailableItemDoc(true, 0);
      doc.readXml(xtree);
      availableItems = doc;
    } catch (DOMDocumentException e) {
    		BugTracker.logEvent(
    				"global_database_info_server", 
    				null, 
    				"info_error", 
    				"available_item", 
    				null, 
    				null, 
    				e.toString());
    		logError("Unable to load game items");
    }
  }
  
  /**
   * Removes the database info node.
   */
  public void publish() {
    context.getServices().deleteNode("/sys/servers/databaseinfos", true, true);
  }
  
  private void logError(String msg) {
}

private VfsManager context;
  private GameItemDoc gameItems;
  private AvailableItemDoc availableItems;
  private int levelGroup;
  public static Class gameItemDatabaseClass;

public static Class classForName(String name) {
    try {
          return Class.forName(name) ;
    } catch(ClassNotFoundException e ) {
          throw new NoClassDefFoundError(e.getMessage()) ;
    }
}
}
