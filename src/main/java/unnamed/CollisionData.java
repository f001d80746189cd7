package unnamed;

import elmeno.server.maths.Vector3D;

/**
 * What a collision event tells the builders that show it: its type ("coll_ship_object",
 * "coll_ship_ground", "coll_ship_weapon", "coll_ship_mine"), the surface hit ("dust", "metal"),
 * where, the normal there, and how hard (0..1).
 */
public class CollisionData
{
	private String collisionType;
	private String surfaceType;
	private Vector3D position;
	private Vector3D normal;
	private float impactSpeed;

	public CollisionData(String collisionType, String surfaceType, Vector3D position, Vector3D normal, float impactSpeed)
	{
		this.collisionType = collisionType;
		this.surfaceType = surfaceType;
		this.position = new Vector3D(position);
		this.normal = new Vector3D(normal);
		this.impactSpeed = impactSpeed;
	}

	public String getCollisionType()
	{
		return collisionType;
	}

	public String getSurfaceType()
	{
		return surfaceType;
	}

	public Vector3D getPosition()
	{
		return position;
	}

	public Vector3D getNormal()
	{
		return normal;
	}

	public float getImpactSpeed()
	{
		return impactSpeed;
	}
}
