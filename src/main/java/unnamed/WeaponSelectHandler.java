/*
 * Shows a weapon's name in the cockpit HUD when its selection event arrives. onEnter looks up the
 * HUD manager and its cockpit window, calls notifyChanged(true) and subscribes the event box to
 * the supplier's WeaponSelectedProperty. onExit drains the queued events and, for each
 * weapon_selected event whose value is true, sets the cockpit's mine text to weaponName. onEnter
 * must run before onExit, which uses cockpit.
 */
package unnamed;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class WeaponSelectHandler extends PropertySupplierHolder {

	private String weaponName;
	private PropertyEventBox eventBox;
	private HudManager hudManager;
	private CockpitHud2 cockpit;
	
	public static Class cachedClass;
	
	public WeaponSelectHandler(VfsManager context, PropertySupplier properties, String name) {
		super(context, properties);
		weaponName = name;
		eventBox = new PropertyEventBox();
	}

	public void onUpdate() {
	}

	public void onEnter() {
		hudManager = (HudManager) getGame().getServices().getNodeValue("/elmeno/manager/hud_manager");
		cockpit = (CockpitHud2) hudManager.getWindow("cockpit");
		notifyChanged(true);
		Class requestedClass = cachedClass != null ? cachedClass : (cachedClass = classForName("unnamed.WeaponSelectedProperty"));
		eventBox.subscribeTo(propertySupplier.getProperty(requestedClass));
	}

	public void onExit() {
		while(eventBox.hasEvents()) {
			PropertyEvent event = eventBox.pollEvent();
			// The value is cast to Boolean, so a weapon_selected event carrying another value type
			// throws ClassCastException.
			if(event.getName().equals("weapon_selected") && ((Boolean)event.getValue()).booleanValue())
				cockpit.setMineText(weaponName);
		}
	}

	public String getKey() {
		return "weapon";
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
