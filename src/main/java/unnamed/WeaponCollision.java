package unnamed;

import java.util.ArrayList;

import n4java.Vector3;

import elmeno.interact.data.WeaponInteractionData;
import elmeno.role.Role;
import elmeno.role.RoleInteraction;
import elmeno.role.application.Destructible;
import elmeno.server.maths.Vector3D;

/**
 * Handles the collisions of the projectiles of one collide class ("weapon":
 * the player's, "other_weapon": the other players'): a projectile hitting a
 * destructible gives the "Collision" interaction of the projectile's role
 * with it, once per shot.
 */
public class WeaponCollision extends CollisionHandler
{
	public WeaponCollision(VfsManager context, String name)
	{
		super(context, name);
	}

	protected void onCollision(ArrayList actions, Behaviour target, Behaviour projectile, Role targetRole,
			Role projectileRole, Vector3 point, Vector3 normal)
	{
		if(!(projectile instanceof RoleBoundModel) || !(targetRole instanceof Destructible))
		{
			return;
		}
		RoleBoundModel model = (RoleBoundModel)projectile;
		if(!model.isSourceVisible())
		{
			model.refreshSource();
			actions.add(new RoleInteraction("Collision",
					new WeaponInteractionData(new Vector3D(point.getX(), point.getY(), point.getZ()),
							new Vector3D(normal.getX(), normal.getY(), normal.getZ())),
					projectileRole, targetRole));
		}
	}
}
