package unnamed;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class WeaponHudComponent extends PropertySupplierHolder {

	private boolean active = false;
	private ProjectileState weaponInfo;
	private RangedIntProperty shotCounter;
	private RateProperty fireControl;
	private HudManager manager;
	private CockpitHud2 cockpit;
	/** Ammo gauge showing the shots left for this weapon */
	private AmmoGauge ammoGauge;
	/** Number of shots per HUD slot */
	private int shotsPerSlot;
	private String weaponName;
	/** Records weapon switches */
	private PropertyEventBox eventBox = new PropertyEventBox();

	public WeaponHudComponent(VfsManager context, PropertySupplier cpuComp, String weaponName) {
		super(context, cpuComp);
		this.weaponName = weaponName;
	}

	public void onEnter() {
		manager = (HudManager)getGame().getServices().getNodeValue(
				"/elmeno/manager/hud_manager");
		cockpit = (CockpitHud2)manager.getWindow("cockpit");
		weaponInfo = (ProjectileState)propertySupplier.getProperty(
				ProjectileState.class);
		shotCounter = (RangedIntProperty)propertySupplier.getProperty(
				RangedIntProperty.class);
		fireControl = (RateProperty)propertySupplier.getProperty(
				RateProperty.class);
		ammoGauge = cockpit.openSlot(weaponInfo.getShotCount()-1);
		notifyChanged(ammoGauge != null);
		eventBox.subscribeTo(propertySupplier.getProperty(
				WeaponSelectedProperty.class));
		shotsPerSlot = weaponInfo.getProjectileCount()
			* weaponInfo.getMaxShots();
	}

	public void onExit() {
		// How many shots does the gameplay model say we have left,
		// expressed as HUD slots?
		int displayedShots = shotCounter.getCurrent()
			/ shotsPerSlot;
		if (shotCounter.getCurrent() % shotsPerSlot != 0)
			displayedShots++;
		ammoGauge.setLevel(displayedShots);
		// Stop the gauge animation when out of shots and unable to fire
		if (shotCounter.getCurrent() <= 0 && !fireControl.isEnabled()) {
			ammoGauge.setValue(0.0F);
		} else {
			ammoGauge.setValue(weaponInfo.getLaunchSpeed());
		}
		// If weapon is selected, update text
		while (eventBox.hasEvents()) {
			PropertyEvent event = eventBox.pollEvent();
			if (event.getName().equals("weapon_selected")) {
				if ((Boolean)event.getValue()) {
					cockpit.setWeaponText(weaponName);
				}
			}
		}
	}

	public void onUpdate() {
		cockpit.closeSlot(weaponInfo.getShotCount()-1);
	}

	public String getTypeName() {return "weapon";}
}
