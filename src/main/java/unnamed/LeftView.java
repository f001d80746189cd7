/*
 * Sets up an input-controlled actor labelled "LEFT", placed 50 units along negative x, which turns
 * input axes into rotations of its orientation.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

public class LeftView
	extends InputControlledActor
{
	public LeftView(VfsManager context, PropertySupplier properties)
	{
		super(context, properties, "LEFT", true, true, new Vector3D(-50, 0, 0));
	}

	protected void applyMotion(Matrix44 orientation,
							   float axisHorz, float axisVert)
	{
		// Axis values are used as degrees: an axisVert of 90 turns pi/2 about Y.
		orientation.rotateY((float)(Math.PI * axisVert / 180));
		orientation.rotateZ((float)(Math.PI * axisHorz / 180));
	}

}
