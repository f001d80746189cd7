/*
 * Adds a track level state and a ship select state as children on each tick.
 */
package unnamed;

public class BasicRoleSet extends ModuleGroup {

	public BasicRoleSet(VfsManager context) {
		super(context);
	}

	public void tick() {
		addChild(new TrackLevelState(getContext()));
		addChild(new ShipSelectState(getContext()));
	}
}
