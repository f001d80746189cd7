/*
 * Callback with a single method that receives one InputEvent per call.
 */
package unnamed;

public interface MessageListener {
  void accept(InputEvent event);
}
