package unnamed;

public interface Stateful {

   /**
    * Called when the actor is first used.
    */
   public void onStart();

   /**
    * Called when a message is handled.
    */
   public void onMessage( String message );

   /**
    * Called just before the object is killed.
    */
   public void onStop();

   /**
    * Called to force the SM to update.
    */
   public void onUpdate();
}
