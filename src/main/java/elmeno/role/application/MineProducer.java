/*
 * Abstract base for a role that reads mine tuning values from named float parameters into a
 * CameraSettings record and serves them to a linked consumer as a NodeDescriptor. getParameterList
 * declares the keys, declareProperties reads them into the record and registers it, and
 * attachInterfaces offers a MineSupplier interface whose linking stores the remote MineConsumer.
 * getMineData needs declareProperties to have run first, and getConsumerRole needs a link to have
 * been made; until then stats or consumer is null.
 */
package elmeno.role.application;

import unnamed.VfsManager;
import unnamed.AmmoProducerHolder;
import unnamed.CameraSettings;
import unnamed.NodeDescriptor;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.MineConsumer;
import elmeno.role.application.interf.MineSupplier;

public abstract class MineProducer extends AmmoProducer {

	private static final String DETECTION_RADIUS_KEY = "detection_radius";
	private static final String EFFECT_RADIUS_KEY = "effect_radius";
	private static final String ACTIVATION_TIME_KEY = "activation_time";
	private static final String COUNTDOWN_TIME_KEY = "countdown_time";
	private static final String EXPLO_TIME_KEY = "explo_time";
	private static final String MAX_LIFE_TIME_KEY = "max_life_time";
	private static final String MINE_MASS_KEY = "mine_mass";
	private static final String MINE_FRICTION_KEY = "mine_friction";
	private static final String POWERUP_TYPE_KEY = "powerup_type";
	
	
	/**
	 * Its camera fields are reused as mine storage: offsetY effect radius, offsetX detection
	 * radius, offsetZ activation time, rotationX countdown, rotationY explosion time, rotationZ
	 * max life time, fov friction, zoom mass.
	 */
	protected CameraSettings stats;
	
	private MineConsumer consumer;

	public abstract int getMineKind();
	
	public MineProducer(VfsManager context) {
		super(context);	
	}
		
	
	public Role getConsumerRole() {
		// Throws NullPointerException if no consumer has been linked yet.
		return ((RoleInterface) consumer).getRole();
	}
	
	public NodeDescriptor getMineData() {
		
		// Passes activation, countdown, max life, explosion time, mass and friction in that order;
		// neither radius is included.
		return new NodeDescriptor(getContext(), stats.getOffsetZ(), stats.getRotationX(), stats.getRotationZ(), stats.getRotationY(), stats.getZoom(), stats.getFov());
	}
	
	public void onInit() {
		super.onInit();
	}
	
	public float getMass() {
		return stats.getZoom();
	}
	
	public float getEffectRadius() {
		return stats.getOffsetY();
	}
		
	public void declareProperties(RolePropertyList properties) {
		setUpdatable(true);
		
		properties.add(new AmmoProducerHolder(this));
		stats = new CameraSettings();
		// The record is registered before its values are set, so the list holds the filled object.
		properties.add(stats);
		
		
		stats.setOffsetY(getFloat(EFFECT_RADIUS_KEY));
		stats.setOffsetX(getFloat(DETECTION_RADIUS_KEY));
		
		stats.setOffsetZ(getFloat(ACTIVATION_TIME_KEY));
		stats.setRotationX(getFloat(COUNTDOWN_TIME_KEY));
		stats.setRotationY(getFloat(EXPLO_TIME_KEY));
		stats.setRotationZ(getFloat(MAX_LIFE_TIME_KEY));
		
		stats.setFov(getFloat(MINE_FRICTION_KEY));
		stats.setZoom(getFloat(MINE_MASS_KEY));
	
	}
	

	public void onStart() {
			
	}

	public void handleParameter(String paramName, Object paramValue) {
		super.handleParameter(paramName, paramValue);
		
	}

	
	public void onFlagChanged(String flagName, boolean value) {	
	}

	public void setState(Object state) {
		
	}

	public Object getState() {
		return null;
	}

	public void attachInterfaces(RoleInterfaceList list) {	
		// The class is loaded by name on first use and cached in the static field; a missing class
		// surfaces as NoClassDefFoundError.
		list.addProvidedInterface(
				mineSupplierClass != null ? mineSupplierClass : (mineSupplierClass = loadClass("elmeno.role.application.interf.MineSupplier")),
				false, 
				1, 
				null, 
				new _MineSupplierInterface()
				);
	}

	private class _MineSupplierInterface extends RoleInterface implements MineSupplier {
		
		private final MineProducer	owner = MineProducer.this;
		
		public boolean canLink(RoleInterface iface, int slot) {
			// Any interface is accepted on any slot.
			return true;
		}
		
		public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {		
			// The remote side must implement MineConsumer or this cast fails; a later link
			// replaces the stored consumer.
			owner.consumer = (MineConsumer) remoteIface;	
						
		}

		
		public NodeDescriptor getMine() {
			return owner.getMineData();
		}
	
	}

	public ParameterManager.ParameterList getParameterList() {
		ParameterManager.ParameterList parameters = super.getParameterList();
		
	
		parameters.addFloat(DETECTION_RADIUS_KEY, "");
		parameters.addFloat(EFFECT_RADIUS_KEY, "");
		parameters.addFloat(ACTIVATION_TIME_KEY, "");
		parameters.addFloat(COUNTDOWN_TIME_KEY, "");
		parameters.addFloat(EXPLO_TIME_KEY, "");
		parameters.addFloat(MAX_LIFE_TIME_KEY, "");
		parameters.addFloat(MINE_MASS_KEY, "");
		parameters.addFloat(MINE_FRICTION_KEY, "");
		parameters.addString(POWERUP_TYPE_KEY, "");
		return parameters;
	}

	public static Class mineSupplierClass;
	
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
}
