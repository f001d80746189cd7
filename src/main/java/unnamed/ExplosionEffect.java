/*
 * Plays an explosion particle system for a set time when a destroyed event arrives. The node stays
 * inactive from onInitScripts on. Each onReset call first hides it again once the time-server
 * clock passes resetTime, then drains every queued property event. A destroyed event whose value
 * is true starts the effect and sets the next hide time. The box subscribes in the constructor to
 * the spawning supplier's RaceProperties property, so events queue from then on until onReset
 * polls them.
 */
package unnamed;

import n4java.NPEmitter;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class ExplosionEffect extends ParticleEntity {
	private static final int EMITTER_COUNT = 3;

	/**
	 * Seconds added to the time server's total seconds to get the moment the effect is hidden
	 * again.
	 */
	private static final float RESET_DELAY = 10.0f;

	private NPEmitter emitters[];
	private PropertyEventBox box = new PropertyEventBox();
	/**
	 * Set once a destroyed event has started the effect, so later true events are ignored until
	 * the timed reset clears it.
	 */
	private boolean destroyedHandled = false;
	/**
	 * Negative means no hide is pending; otherwise it holds the total-seconds time at which
	 * onReset deactivates the node.
	 */
	private double resetTime = -1;
	private TimeServer timeService;

	// set the particle file ref
	public ExplosionEffect(VfsManager app, PropertySupplier spawnedFrom) {
		super(app, spawnedFrom, "data/scripts/particles/explosed.psys",
				"main/node/sr/pe");

		// The RaceProperties class object is loaded by name on first construction and cached in
		// the static field for later instances.
		box.subscribeTo(spawnedFrom.getProperty(cachedPropertyClass == null ? (cachedPropertyClass = loadClass("unnamed.RaceProperties"))
				: cachedPropertyClass));
		timeService = (TimeServer) getContext().getServices().getNodeValue(
				"/sys/servers/time");
	}

	public void onInitScripts() {
		super.onInitScripts();

		setRegistered(true);
		emitters = new NPEmitter[EMITTER_COUNT]; // get the different emitters
		emitters[0] = createEmitter("main/pe");
		emitters[1] = createEmitter("main/node/pe");
		emitters[2] = createEmitter("main/spark/pe");

		actorNode.setActive(false);
	}

	public void onReset() {
		// Example: a destroyed event handled at total second 100 gives resetTime 110, so the first
		// onReset after second 110 hides the node and re-arms it.
		if (resetTime > 0 && resetTime < timeService.getTotalSeconds()) {

			actorNode.setActive(false);
			destroyedHandled = false;
			resetTime = -1;
		}

		// Every queued event is consumed on each call, including ones whose name is not destroyed,
		// which are dropped.
		while (box.hasEvents()) {
			PropertyEvent evt = box.pollEvent();

			if (evt.getName().equals("destroyed")
					&& ((Boolean) evt.getValue()).booleanValue()
					&& !destroyedHandled) {
				// Restarting the node's local time makes the particle system play from its start
				// each time it is shown.
				actorNode.resetLocalTime();
				actorNode.setActive(true);
				destroyedHandled = true;
				resetTime = timeService.getTotalSeconds() + RESET_DELAY;
			}
		}
	}

	public void onRelease() {
		super.onRelease();
		emitters = null;
	}

	public static Class cachedPropertyClass;

	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is turned into an unchecked error, so construction fails instead of
			// going on without a subscription.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
