package unnamed;

import elmeno.role.Property;
import elmeno.role.Role;

/**
 * The property of an object that only shows where it is hit (a gate, a static object, the
 * terrain): its "simple_coll" event carries the CollisionData of each hit.
 */
public class SimpleCollisionProperty extends Property
{
	public static final String COLLISION_EVENT = "simple_coll";

	public SimpleCollisionProperty(Role destructible)
	{
		this.role = destructible;
		addEvent(COLLISION_EVENT, null);
	}

	/**
	 * @return the role hit
	 */
	public Role getDestructible()
	{
		return role;
	}

	public void markCollision(CollisionData data)
	{
		fireEvent(COLLISION_EVENT, data);
	}

	private Role role;
}
