package unnamed;

import elmeno.role.Property;

/**
 * This property fires events used to notify power up collection.
 */
public class PowerupProperty extends Property {

   /**
    * The event key used to notify a power up collection.
    */
   public static final String POWERUP = "powerup";

   /**
    * Builds the property with no power up event fired.
    */
   public PowerupProperty() {
      this.addEvent( POWERUP, null );
   }

   /**
    * Fires a power up event.
    *
    * @param powerup the power up number.
    */
   public void setPowerup( int powerup ) {

      this.fireEvent( POWERUP, new Integer( powerup ) );
   }
}
