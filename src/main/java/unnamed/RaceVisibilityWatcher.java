/*
 * Registers or unregisters this collision object as race property events arrive. It stays
 * unregistered once pre_race is true, and before that whenever destroyed_vis is true.
 */
package unnamed;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;

public class RaceVisibilityWatcher extends CollideObject {

	private PropertyEventBox pendingEvents = new PropertyEventBox();
	private boolean raceStarted = false;
	
	public RaceVisibilityWatcher(VfsManager context, PropertySupplier supplier, String inChName, String outChName) {
		super(context, supplier, inChName, outChName, false);
		RaceProperties raceProperties = (RaceProperties) supplier.getProperty(RaceProperties.class);
		pendingEvents.subscribeTo(raceProperties);
	}

	public void onUpdate() {
		while (pendingEvents.hasEvents()) {
			PropertyEvent event = pendingEvents.pollEvent();
			if (event.getName().equals("pre_race")) {
				// The latest pre_race value is kept so that later destroyed_vis events can be
				// ignored while it is true.
				raceStarted = ((Boolean) event.getValue()).booleanValue();
				
                if (raceStarted) {
					if (isRegistered()) {
						unregister();
					}
				} else {
				    if (! isRegistered()) {
						register();
					}
                    // Updates immediately after re-registering; the check at the end of the method
                    // can update it again in the same call.
                    super.onUpdate();
				}
			} else if (event.getName().equals("destroyed_vis")) {
				// destroyed_vis events are ignored entirely while raceStarted is true.
				if (! raceStarted) {
					if (((Boolean) event.getValue()).booleanValue()) {
	                    if (isRegistered()) {
				            unregister();
				        }
					} else {
						if (! isRegistered()) {
						    register();
						}
						super.onUpdate();				
					}
				}
			}
		}
		
		// Each registered call ends with one more update after all pending events are processed.
		if (isRegistered()) {
			super.onUpdate();
		}
	}
}
