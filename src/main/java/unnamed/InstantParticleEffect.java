/*
 * A scaled actor of a fixed particle type whose emitters each get a random speed within a given
 * range once they are ready. The placement comes either from a position with a full orientation
 * matrix, or from a position with a direction from which a basis is built.
 */
package unnamed;

import n4java.NPEmitter;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
A particle effect whose emitters get a random speed between two bounds.
*/
public class InstantParticleEffect extends ScaledActor
{
	public static final String PARTICLE_TYPE = "staticinstantparticle_rb";
	
	public InstantParticleEffect(VfsManager manager, String name, float scale, Vector3D position, Matrix3D transform, float speedLow, float speedHigh, float triggerRadius)
	{
		super(manager, name, new String[]{ "pe" }, scale, true, triggerRadius, PARTICLE_TYPE);
		this.minValue = speedLow;
		this.maxValue = speedHigh;
		setTransform(position, transform);
	}
	
	public InstantParticleEffect(VfsManager manager, String name, float scale, Vector3D position, Vector3D direction, float minValue, float maxValue, float triggerRadius) 
	{
		super(manager, name, new String[]{ "pe" }, scale, true, triggerRadius, PARTICLE_TYPE);
		this.minValue = minValue;
		this.maxValue = maxValue;
		Vector3D yDir = new Vector3D(), zDir = new Vector3D(), xDir = new Vector3D();
		// The first axis is the direction turned a quarter turn in the horizontal plane, (y, -x,
		// 0); e.g. direction (1,0,0) gives (0,-1,0).
		yDir.set(direction.yComponent, -direction.xComponent, 0);
		yDir.normalize();
		// The direction itself becomes the second axis as given, and the third is the cross
		// product of the first two, made unit length.
		zDir.set(direction);
		xDir.setCross(yDir, zDir);
		xDir.normalize();
		Matrix3D tmp = new Matrix3D();
		tmp.setFromVectors(yDir, zDir, xDir, false);
		setTransform(position, tmp);		
	}
	
	/**
	Gives each emitter a random speed between the bounds.
	*/
	protected void onEmittersReady(NPEmitter[] p)
	{
		// Speed is min + (max - min) * r with r in [0, 1); e.g. bounds 2 and 6 with r = 0.25 give
		// 3.
		for (int i = 0; i < p.length; i++) p[i].setSpeed(minValue + (maxValue - minValue) * (float)Math.random());
	}
		
	private void setTransform(Vector3D position, Matrix3D orientation)
	{
		getTransform().setPosition(position);
		getTransform().setOrientation(orientation);		
	}

	private float maxValue;
	private float minValue;
}
