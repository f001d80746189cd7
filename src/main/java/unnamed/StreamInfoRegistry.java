/*
 * Looks up named stream infos in a map handed in at construction, and checks by assertion that
 * each one is the marker or region asked for.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StreamInfoRegistry {
  public StreamInfoRegistry(HashMap infos) {
    this.infos = infos;
  }

  public MarkerNode getMarker(String name) {
    Identified result = findInfo(name);
    assert(result instanceof MarkerNode): "Stream info '" + name + "' is not a marker.";
    // With assertions off, a wrong type throws ClassCastException here, while a missing name
    // returns null.
    return (MarkerNode)result;
  }
  
  public RegionInfo getRegion(String name) {
    Identified result = findInfo(name);
    assert(result instanceof RegionInfo): "Stream info '" + name + "' is not a region.";
    return (RegionInfo)result;  
  }

  private Identified findInfo(String name) {
    // A missing name builds a message listing every key and value, then fails the assertion; with
    // assertions disabled, null is returned instead.
    Identified result = (Identified)infos.get(name);
    if (result == null) {
      String error = "Stream info '" + name + "' not found. Available infos: \n";
      for (Iterator it=infos.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry)it.next();
        error += entry.getKey() + " " + entry.getValue() + '\n';
      }
      assert(false): error;
    }
    return result;
  }
  
  private HashMap infos;
  public static Class streamInfoRegistryClass;

public static Class classForName(String name) {
    try {
          return Class.forName(name) ;
    } catch(ClassNotFoundException e ) {
          throw new NoClassDefFoundError(e.getMessage()) ;
    }
}
}
