/*
 * Sound actor that reacts to boost property events by playing one named sound through the shared
 * simple sound player. The constructor subscribes an event box to the BoostProperty taken from the
 * property supplier. onReset drains that box and plays the sound for each boost event that is not
 * a replay.
 */
package unnamed;

import n4java.NSoundNode;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class BoostSoundRole extends SoundActor {

	private static final int BOOST_LEVEL_LIMIT = 3;
	
	private NSoundNode boostSound;
	private NSoundNode idleSound;
	private NSoundNode[] sounds;
	private String[] soundNames;
	private String label;
	private String soundName;
	private ShipStats soundHandle;
	private ExpCurve[] descriptors;
	private DiscreteFunction[] effects;
	private ExpCurve descriptor;
	private DiscreteFunction effect;
	private PhysicalBody target;
	private PropertyEventBox eventBox = new PropertyEventBox();
	private SoundPlayer soundPlayer;
	private LinearRamp props;
	private TimeServer timeServer;

	public BoostSoundRole(VfsManager app, PropertySupplier propertySupplier,
			String[] names, String label, float strength, float[] strengths,
			float[] levels, String[] sounds, float minRange, float maxRange,
			String category, String soundName, float fadeIn, float fadeOut,
			float attack, float release) {
		super(app, propertySupplier);
		this.soundPlayer = (SoundPlayer) app.getServices().getNodeValue("/elmeno/managers/simple_sound_player");
		// The BoostProperty class is loaded once and cached in boostPropertyClass for later
		// constructions.
		eventBox.subscribeTo(propertySupplier.getProperty(boostPropertyClass == null ? (boostPropertyClass = loadClass("unnamed.BoostProperty")) : boostPropertyClass));
		this.soundName = soundName;
	}
	
	public void onInitScripts() {
		setRegistered(true);
	}
	
	public void onReset() {
		// The loop drains every queued event, so events with other names are discarded, not kept
		// for later.
		while (this.eventBox.hasEvents()) {
			PropertyEvent event = this.eventBox.pollEvent();
			if (event.getName().equals("boost")) {
				// Replayed boost events are consumed without sound, so only live boosts are heard.
				if (!event.isReplay()) {
					this.soundPlayer.play(this.soundName);
				}
			}
		}
	} 
	
	public void onRelease() {
	}
	
	public static Class boostPropertyClass;

	public static Class loadClass(String s) {
		Class class1;
		try {
			class1 = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		return class1;
	}
}
