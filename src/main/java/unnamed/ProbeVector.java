/*
 * GameObject subclass whose distance and sample queries copy only the query's y into one shared
 * scratch vector before delegating. The scratch vector's x and z keep whatever projectPosition
 * last left there.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

public class ProbeVector extends GameObject
{
	private Vector3D scratch;
	
	public ProbeVector(VfsManager context, int sizeI2, int sizeJ2,
		int sizeK2, int sizeI, int sizeJ, int sizeK, float referenceI,
		float referenceJ, float referenceK, float xScale, float yScale,
		float zScale)
	{
		super(context, sizeI2, sizeJ2, sizeK2, sizeI, sizeJ, sizeK, referenceI,
			referenceJ, referenceK, xScale, yScale, zScale);
		scratch = new Vector3D();
	}

	public float distanceTo(Vector3D position)
	{
		height = position.yComponent;
		scratch.yComponent = height;
		return super.distanceTo(scratch);
	}
	
	public float sampleAt(Vector3D position)
	{
		height = position.yComponent;
		scratch.yComponent = height;
		return super.sampleAt(scratch);
	}

	public float projectPosition(Vector3D position)
	{
		// Zeroes y so adjustToTerrain can set it from x and z; the resulting y is returned.
		scratch.set(position.xComponent, 0, position.zComponent);
		LocationHelper.adjustToTerrain(scratch);
		return scratch.yComponent;
	}

	protected void reset()
	{
	}
}
