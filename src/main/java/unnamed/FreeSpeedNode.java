/*
 * Sets up a chase camera module labelled "FREE SPEED" with its flag false.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public class FreeSpeedNode extends ChaseCameraModule
{

	public FreeSpeedNode(VfsManager context, PropertySupplier properties) {
		super(context, properties, "FREE SPEED", false);
	}

}
