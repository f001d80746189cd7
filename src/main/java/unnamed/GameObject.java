package unnamed;

import elmeno.server.maths.Vector3D;

/**
 * A box-shaped environment over the ground: bodies are kept between its
 * bounds and above the ground, gravity and air thin out with the height.
 */
public abstract class GameObject extends PhysicsEnvironment
{
	/**
	 * @param minX .. maxZ the bounds of the box
	 * @param gravity the gravity at the ground
	 * @param gravityFadeStart the height where gravity starts thinning out
	 * @param gravityFadeEnd the height where gravity is gone
	 * @param air the air's scale at the ground
	 * @param airFadeStart the height where the air starts thinning out
	 * @param airFadeEnd the height where the air is gone
	 */
	public GameObject(VfsManager context, int minX, int maxX, int minY, int maxY, int minZ, int maxZ,
		float gravity, float gravityFadeStart, float gravityFadeEnd,
		float air, float airFadeStart, float airFadeEnd)
	{
		super(context, minX, maxX, minY, maxY, minZ, maxZ);
		this.gravity = gravity;
		this.gravityFadeStart = gravityFadeStart;
		this.gravityFadeEnd = gravityFadeEnd;
		this.air = air;
		this.airFadeStart = airFadeStart;
		this.airFadeEnd = airFadeEnd;
	}

	/**
	 * @return the height of the ground under the position
	 */
	public abstract float projectPosition(Vector3D position);

	/**
	 * @return the gravity at the position's height
	 */
	public float distanceTo(Vector3D position)
	{
		return gravity * fade(position.yComponent, gravityFadeStart, gravityFadeEnd);
	}

	/**
	 * @return the air's scale at the position's height
	 */
	public float sampleAt(Vector3D position)
	{
		return air * fade(position.yComponent, airFadeStart, airFadeEnd);
	}

	private static float fade(float y, float start, float end)
	{
		if(y <= start)
			return 1;
		if(y >= end)
			return 0;
		return (end - y) / (end - start);
	}

	public float pressureAt(Vector3D position)
	{
		return distanceTo(position);
	}

	public float temperatureAt(Vector3D position)
	{
		return sampleAt(position);
	}

	public float dragAt(Vector3D position)
	{
		return Math.max(drag, projectPosition(position));
	}

	public Vector3D getFlow()
	{
		return flow;
	}

	public void onPhysicsStep()
	{
	}

	protected void reset()
	{
	}

	protected float height;
	private float gravity, gravityFadeStart, gravityFadeEnd;
	private float air, airFadeStart, airFadeEnd;
	private Vector3D flow = new Vector3D();
}
