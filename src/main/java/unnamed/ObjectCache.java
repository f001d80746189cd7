/*
 * Holds a private HashMap that the constructor creates empty.
 */
package unnamed;

import java.util.HashMap;

public class ObjectCache {
  private HashMap map;
  
  public ObjectCache() {
    this.map = new HashMap<>();
  }
}
