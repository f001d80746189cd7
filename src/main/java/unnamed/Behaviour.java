/*
 * Abstract base for a behaviour holding a context, two roles and a controller; subclasses supply
 * the start, update and stop logic.
 */
package unnamed;

import elmeno.role.Role;

/**
 * Base class for behaviours bound to a primary and a secondary role.
 */
public abstract class Behaviour
{
	private String label;
	private Role secondaryRole;
	private Role primaryRole;
	private CollisionManager controller;
	private VfsManager context;

	public Behaviour(VfsManager context)
	{
		this.context = context;
	}

	public VfsManager getContext()
	{
		return context;
	}

	public abstract void onStart();

	public abstract void onUpdate();

	public abstract void onStop();

	public Role getPrimaryRole()
	{
		return primaryRole;
	}

	public Role getSecondaryRole()
	{
		return secondaryRole;
	}

	public void setActive(boolean active)
	{
		// setController must be called before this, since the controller starts unset and the call
		// would otherwise fail with a null reference.
		controller.setUpdating(this, active);
	}

	public void setPrimaryRole(Role role)
	{
		primaryRole = role;
	}

	public void setSecondaryRole(Role role)
	{
		secondaryRole = role;
	}

	public void setController(CollisionManager controller)
	{
		this.controller = controller;
	}
}
