/*
 * Queues the steps for a dropped server connection: a quit_game message, then a spawn of the
 * PostDataState class, then a NamedPairAction that pairs a fixed heading with the caller's
 * message.
 */
package unnamed;

public class ConnectionLostScreen extends ActionQueue {
  public ConnectionLostScreen(VfsManager application, String message) {
    super(application);
    addMessage("quit_game");
    // The class is looked up by name only on the first construction and is then reused from
    // cachedClass.
    addSpawn(cachedClass==null?(cachedClass=loadClass("unnamed.PostDataState")):cachedClass);
    addAction(new NamedPairAction(getApplication(), "Connection to server broken", message));
  }
  
  public static Class cachedClass;
  
  public static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classNotFoundException) {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    } 
  }
}
