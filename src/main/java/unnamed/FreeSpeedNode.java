package unnamed;

import elmeno.role.PropertySupplier;

public class FreeSpeedNode extends LabeledNode
{

	public FreeSpeedNode(Game context, PropertySupplier properties) {
		super(context, properties, "FREE SPEED", false);
	}

}
