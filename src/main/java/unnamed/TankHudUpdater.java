/*
 * Mirrors a boost property onto the cockpit HUD window. onEnter fetches the HUD manager service,
 * its cockpit window and the BoostProperty from the property supplier. onExit then writes the
 * boost count and a bar value, so onEnter must run first.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public class TankHudUpdater extends PropertySupplierHolder {
	  private HudManager manager;
	  private CockpitHud2 cockpit;
	  private BoostProperty tankState;
	  
	  public static Class tankHudUpdaterClass;

	  
	  public static Class boostPropertyClass;
	  
	  public TankHudUpdater(VfsManager context, PropertySupplier propSupplier) {
	    super(context, propSupplier);
	  }
	  
	  public void onEnter() {
	    SafeFileSystem fs = getGame().getServices();
	    this.manager = (HudManager)fs.getNodeValue("/elmeno/manager/hud_manager");
	    this.cockpit = (CockpitHud2)manager.getWindow("cockpit");
	    assert(cockpit != null);
	    // The BoostProperty class object is looked up once and cached in the static field for
	    // later calls.
	    this.tankState = (BoostProperty)propertySupplier.getProperty(TankHudUpdater.boostPropertyClass == null ? TankHudUpdater.boostPropertyClass = TankHudUpdater.classForName("unnamed.BoostProperty") :  TankHudUpdater.boostPropertyClass);
	  }
	  
	  public void onExit() {
	    cockpit.setBoostLevel(tankState.getBoostCount());
	    
	    // Full strength shows a full bar only while boosts remain: strength 1.0 with 0 boosts
	    // shows 0.0, while strength 0.4 shows 0.4 whatever the count.
	    if (tankState.getBoostStrength() == 1.0f) {
	      if (tankState.getBoostCount() > 0) {
	        cockpit.setBoostValue(1.0f);
	      } else {
	        cockpit.setBoostValue(0.0f);
	      }
	    } else {
	        cockpit.setBoostValue(tankState.getBoostStrength());
	    }
	  }
	  
	  public void onUpdate() {
	  }
	  
	  public String getHudName() {
	    return "tank";
	  }

  public static Class classForName(String name) {
	    try {
	          return Class.forName(name) ;
	    } catch(ClassNotFoundException e ) {
	          throw new NoClassDefFoundError(e.getMessage()) ;
	    }
	}
}
