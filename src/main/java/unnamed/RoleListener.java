/*
 * Callbacks for role updates, for roles loaded with their class and name, and for roles removed by
 * name.
 */
package unnamed;

public interface RoleListener {

	public void onUpdate();	
	public void onRoleLoaded(Class clazz, String name);	
	public void onRoleRemoved(String name);
	
}
