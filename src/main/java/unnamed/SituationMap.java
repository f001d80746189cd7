/*
 * Named property for the situation map that, when constructed, fetches the time server and takes
 * the primary body from the supplier's rigid-body reset property. snapshot returns the shared
 * properties object itself, onStart refreshes the view's layout, and the update, event, activate
 * and deactivate hooks do nothing.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public class SituationMap extends NamedPropertyBase {
    public static final int MAP_LAYER = 14;
    public static final int OVERLAY_LAYER = 15;
    private static final float ZERO = 0.0f;
    private static final float MINUS_ONE = -1.0f;
    private static final float ONE = 1.0f;
    private static final float UNIT = 1.0f;

    private PhysicalBody map;
    private float elapsed = ZERO;
    private TimeServer timer;
    private MapView view;
	
    public SituationMap(VfsManager world, PropertySupplier supplier) {
	super(world, "situationmap", supplier);
	timer = 
	    (TimeServer) getContext().getServices().getNodeValue("/sys/servers/time");
	map = ((RigidBodyResetProperty) 
	       supplier.getProperty(RigidBodyResetProperty.class)).getPrimary();
    }
	
    public void onUpdate() {
    }
    
    public void onEvent(InputEvent event) {
    }

    public Object snapshot() {
	return properties;
    }

    public void onActivate() {}

    public void onDeactivate() {}

    public void onStart() {
	view.refreshLayout();
    }
}
