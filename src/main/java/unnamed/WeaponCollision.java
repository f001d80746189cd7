package unnamed;

import java.util.ArrayList;

import n4java.Vector3;

import elmeno.role.Role;
import elmeno.role.application.Destructible;

/**
 * Handles the collisions of the projectiles of one collide class ("weapon":
 * the player's, "other_weapon": the other players'): a projectile hitting a
 * destructible gives the "Collision" interaction of the projectile's role
 * with it, once per shot, as CollisionResolver's projectile branch does.
 */
public class WeaponCollision extends CollisionResolver
{
	public WeaponCollision(VfsManager context, String name)
	{
		super(context, name);
	}

	protected void onCollision(ArrayList actions, Behaviour target, Behaviour projectile, Role targetRole,
			Role projectileRole, Vector3 point, Vector3 normal)
	{
		if((projectile instanceof RoleBoundModel) && (targetRole instanceof Destructible))
		{
			super.onCollision(actions, projectile, target, projectileRole, targetRole, point, normal);
		}
	}
}
