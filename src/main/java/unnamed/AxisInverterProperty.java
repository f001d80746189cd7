package unnamed;

import elmeno.role.Property;

public class AxisInverterProperty extends Property {

   /**
    * The event upon axis inversion changes.
    */
   public static final String AXIS_INVERSER_KEY = "axis_inverser";

   // attributes
   /**
    * Tells if the axis is inverted.
    */
   private boolean inverted;

   // construction
   /**
    * Builds the property.
    */
   public AxisInverterProperty() {
      this.addEvent( AXIS_INVERSER_KEY, new Boolean( false ) );
   }

   /**
    * Sets the inversion flag.
    */
   public void setInverted( boolean state ) {

      this.inverted = state;

      this.fireEvent( AXIS_INVERSER_KEY, new Boolean( state ) );
   }

   /**
    * Returns <code>true</code> if the axis is inverted.
    */
   public boolean isInverted() {
      return this.inverted;
   }
}
