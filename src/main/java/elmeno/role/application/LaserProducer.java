/*
 * Supplies laser ammo drawn from a linked charge supply, and only in the killkill and fragnpass
 * game modes. onInit picks the damage per shot from the mode and must run before
 * declareProperties, which sizes the ammo counter as charge divided by damage. That sizing also
 * needs the charge consumer link, made through attachInterfaces, to be in place already. Each
 * update copies the charge limit into the counter, and the provided AmmoSupplier reports ammo
 * capped by that limit and spends charge when ammo is set.
 */
package elmeno.role.application;

import unnamed.VfsManager;
import unnamed.RangedIntProperty;
import unnamed.TimeServer;
import unnamed.ConfigKeys;
import unnamed.AmmoProducerHolder;
import unnamed.RoleInterfaceFinder;
import unnamed.GameConfig;

import elmeno.role.ParameterManager;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.AmmoSupplier;
import elmeno.role.application.interf.ChargeConsumer;
import elmeno.role.application.interf.ChargeSupplier;
import elmeno.role.application.interf.PowerConsumer;

public class LaserProducer extends AmmoProducer {

	/**
	 * Parameter names; each is declared in getParameterList so its value can be read back with
	 * getFloat or getString.
	 */
	private static final String DAMAGE_POWERUP_KEY = "damage_powerup";
	private static final String DAMAGE_KILLKILL_KEY = "damage_killkill";
	private static final String DAMAGE_FRAGNPASS_KEY = "damage_fragnpass";
	private static final String CHARGE_TYPE_KEY = "in_charge_type";
	
	
	private PowerConsumer	powerConsumer;
	private ChargeSupplier	chargeSupplier;
	private TimeServer	mover;
	private float damage;
	private RangedIntProperty ammoCounter;
	
	/**
	 * Mirrors the last state_pre_race parameter; false until that parameter arrives.
	 */
	private boolean preRace;
	/**
	 * False outside the two laser modes; then getAmmo returns 0 and declareProperties pins the
	 * counter at 0.
	 */
	private boolean active;
	
	public float getDamage() {
		return damage;
	}
	
	public boolean isPreRace() {
		return preRace;
	}
	
	
	public LaserProducer(VfsManager context) {
		super(context);
	}
	
	public void onInit() {
		super.onInit();
		
		active = true;

		// The mode string must be set, since equals is called on it directly.
		String mode = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR);
		if (mode.equals("killkill")) {
			damage = getFloat(DAMAGE_KILLKILL_KEY);
		} else if (mode.equals("fragnpass")) {
			damage = getFloat(DAMAGE_FRAGNPASS_KEY);
		} else {
			// the laser is only active in the killkill and fragnpass modes
			active = false;
		}
		
	}
	
	public void declareProperties(RolePropertyList properties) {
		properties.add(new AmmoProducerHolder(this));
		
		ammoCounter = new RangedIntProperty();
		properties.add(ammoCounter);
		if (active) {
			setUpdatable(true);
			// Truncating quotient: a charge of 100 and a damage of 30 give a maximum of 3 shots.
			ammoCounter.setMax((int) (chargeSupplier.getCharge() / damage));
		} else {
			
			ammoCounter.setMax(0);
			ammoCounter.setCurrent(0);
		}
		
	}
	
	public final void onUpdate() {
		super.onUpdate();
		// Truncates the charge limit, so a limit of 2.9 shows 2 rounds.
		ammoCounter.setCurrent((int) chargeSupplier.getChargeLimit());
		
	}
	
	public void onStart() {
		
			
	}

	public void handleParameter(String paramName, Object paramValue) {
		super.handleParameter(paramName, paramValue);
		if (paramName.equals("state_race")) {
			// The value must be a Boolean; a true race state empties the counter, and the next
			// update refills it from the charge limit.
			if (((Boolean) paramValue).booleanValue()) {
				ammoCounter.setCurrent(0);
			}
		} else if (paramName.equals("state_pre_race")) {
			preRace = ((Boolean) paramValue).booleanValue();
		}
	}

	public void onFlagChanged(String flagName, boolean value) {	
	}

	public void setState(Object state) {
				
	}

	public Object getState() {
		return null;
	}

	public void attachInterfaces(RoleInterfaceList list) {	
		// The ChargeConsumer class object is looked up once and cached in the static field; the
		// remote end of this link becomes chargeSupplier through onLinked.
		list.addRequiredInterface(
				chargeConsumerClass != null ? chargeConsumerClass : (chargeConsumerClass = loadClass("elmeno.role.application.interf.ChargeConsumer")),
				null,
				new _ChargeConsumerInterface(getString(CHARGE_TYPE_KEY)), 
				new RoleInterfaceFinder(), 
				-1, 
				-1
				);
	
		// Offers the AmmoSupplier side to other roles, again with a class object cached on first
		// use.
		list.addProvidedInterface(
				ammoSupplierClass != null ? ammoSupplierClass : (ammoSupplierClass = loadClass("elmeno.role.application.interf.AmmoSupplier")),
				false, 
				1, 
				null, 
				new _AmmoSupplierInterface()
				);
	}

	/**
	 * Required-interface endpoint built with the in_charge_type parameter string; it accepts any
	 * link and keeps the remote end as the charge supplier.
	 */
	private class _ChargeConsumerInterface extends RoleInterface implements ChargeConsumer {
		
		private final LaserProducer	owner = LaserProducer.this;
		
		public _ChargeConsumerInterface(String requiredInterface) {
			super(requiredInterface);
		}
		
		public boolean canLink(RoleInterface iface, int slot) {	
			return true;
		}

		public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
			// The cast expects the remote end to implement ChargeSupplier; getAmmo, setAmmo,
			// declareProperties and onUpdate all read this field.
			owner.chargeSupplier = (ChargeSupplier) remoteIface;	
		}
	}
	
	private class _AmmoSupplierInterface extends RoleInterface implements AmmoSupplier {
		
		private final LaserProducer	owner = LaserProducer.this;
		
		public boolean canLink(RoleInterface iface, int slot) {
			return true;
		}
		
		public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
			
		}

		
		/**
		 * Returns the smaller of max and the truncated charge limit, e.g. max 5 with a limit of
		 * 3.7 gives 3; every request yields 0 when the mode turned the laser off.
		 */
		public int getAmmo(int max) {
			
			if (!owner.active) return 0;
			
			int limit = (int) chargeSupplier.getChargeLimit();
			
			return (max > limit ? limit : max);
			
		}
	
		/**
		 * Forwards the count unchanged to the charge supplier's consumeCharge.
		 */
		public void setAmmo(int ammoCount) {
			chargeSupplier.consumeCharge(ammoCount);
			
		}
	}

	public ParameterManager.ParameterList getParameterList() {
		ParameterManager.ParameterList parameters = super.getParameterList();
		
		parameters.addFloat(DAMAGE_POWERUP_KEY, "");
		parameters.addFloat(DAMAGE_KILLKILL_KEY, "");
		parameters.addFloat(DAMAGE_FRAGNPASS_KEY, "");
		parameters.addString(CHARGE_TYPE_KEY, "charge type");
		
		return parameters;
	}

	public static Class ammoSupplierClass;
	public static Class chargeConsumerClass;
	
	/**
	 * Rethrows a missing class as the unchecked NoClassDefFoundError with the same message, so
	 * callers need no try block.
	 */
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
}
