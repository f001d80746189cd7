/*
 * Actor that queues shield property events from construction, applies the latest shield value on
 * each reset, and draws itself only while shielded.
 */
package unnamed;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

/**
 * Stuff with shields.
 */
public class ShieldedActor extends PlacedNode {

	private PropertyEventBox shieldEvents = new PropertyEventBox();
	private boolean shielded = false;

	public ShieldedActor(VfsManager game, PropertySupplier propSupplier, String actorPath, String name) {
		super(game, propSupplier, actorPath, name);
		shieldEvents.subscribeTo(propSupplier.getProperty(ShieldProperty.class));
	}

	public void onInitScripts() {
		super.onInitScripts();
		setRegistered(true);
	}

	public void onReset() {
		super.onReset();
		// Drains all queued events; if several shield events arrived, the last one wins.
		while (shieldEvents.hasEvents()) {
			PropertyEvent event = shieldEvents.pollEvent();
			if (event.getName().equals("shield"))
				shielded = (Boolean) event.getValue();
		}
	}

	public void render(SceneRenderer renderer) {
		// When not shielded nothing is drawn, base rendering included.
		if (shielded)
			super.render(renderer);
	}
}
