package unnamed;

/**
 * Implemented by objects notified when a state is entered and exited.
 */
public interface Toggleable {

   /**
    * Handle a state activation.
    */
   public void onEnter();

   /**
    * Handle a state deactivation.
    */
   public void onExit();
}
