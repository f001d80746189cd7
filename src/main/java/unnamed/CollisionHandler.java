/*
 * Turns the collision reports of one named collide group into calls to a subclass hook.
 * handleCollisions looks up the group by the name given at construction. For each registered
 * member it walks the member's reports and orders the two colliding behaviours into a sender and a
 * receiver. It then passes them to onCollision with their roles, the contact point, the sender's
 * normal and the shared actions list that the hook may fill.
 */
package unnamed;

import java.util.ArrayList;

import n4java.NCollideReport;
import n4java.Vector3;

import elmeno.role.Role;

/**
	Handles the collisions of a particular collide object class.
*/
abstract public class CollisionHandler extends CollisionActor
  {
	private String name;

	public CollisionHandler (VfsManager context, String name)
	  {
		super (context);
		this.name = name;
	  }

	public String getName ()
	  {
		return name;
	  }

	/**
	 * A missing group returns without touching actions; an empty group simply runs no iterations.
	 */
	public void handleCollisions (ArrayList actions)
	  {
		ArrayList collidables = collideManager.getGroup (name);
		if (collidables == null)
			return; // no collides
		for (int i = 0; i < collidables.size (); i++)
		  {
			CollidableObject collidable = (CollidableObject)collidables.get (i);
			collectReports (actions, collidable);
		  }
	  }

	abstract protected void onCollision (ArrayList actions, Behaviour object, Behaviour other, Role role, Role otherRole, Vector3 point, Vector3 normal);

	private void collectReports (ArrayList actions, CollidableObject collidable)
	  {
		// Unregistered members are skipped, so their pending reports are never delivered to
		// onCollision.
		if (!collidable.isRegistered ())
			return;

		Role primaryRole = collidable.getSecondaryRole ();
		assert primaryRole != null;
		NCollideReport[] reports = collidable.getReports ();

		for (int i = 0; i < reports.length; i++)
		  {
			Behaviour co1 = (Behaviour)reports[i].getCo1 ().getBehaviour ();
			Behaviour co2 = (Behaviour)reports[i].getCo2 ().getBehaviour ();
			Role role1 = co1.getSecondaryRole ();
			co2.getSecondaryRole ();
			Behaviour sender;
			Behaviour receiver;
			Vector3 normal;
			// If co1's secondary role differs from the member's role, co1 sends and its normal is
			// used; otherwise co2 sends with getCo2Normal and co1 receives.
			if (primaryRole != role1)
			  {
				Role otherRole = co1.getPrimaryRole ();
				assert otherRole != null;
				reports[i].getCo1 ();
				sender = co1;
				receiver = co2;
				normal = reports[i].getCo1Normal ();
			  }
			else
			  {
				co2.getPrimaryRole ();
				reports[i].getCo2 ();
				sender = co2;
				receiver = co1;
				normal = reports[i].getCo2Normal ();
			  }
			onCollision (actions, sender, receiver, sender.getPrimaryRole (), receiver.getSecondaryRole (), reports[i].getContact (), normal);
		  }
	  }
  }
