package unnamed;

public interface Throttleable {

   /**
    * Returns the target body.
    */
   public PhysicalBody getTarget();

   /**
    * Returns the speed.
    */
   public float getSpeed();

   /**
    * Sets the braking (rear) lights on.
    */
   public void setBraking( boolean flag );

   /**
    * Returns the braking status.
    */
   public boolean isBraking();
}
