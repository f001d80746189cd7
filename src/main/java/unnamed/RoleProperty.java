/*
 * Property subclass that also holds a Role, which stays null until setRole is called.
 */
package unnamed;

import elmeno.role.Property;
import elmeno.role.Role;

public class RoleProperty extends Property
{
	public RoleProperty()
	{}
	
	public void setRole(Role r)
	{
		this.role = r;
	}
	
	public Role getRole()
	{
		return this.role;
	}	
		
	private Role role;
}
