/*
 * Contract toggling active and firing flags and reading an int weapon state.
 */
package elmeno.role.application.interf;

public interface WeaponActivatorSupplier {
	
	public void setActive(boolean active);

	public void setFiring(boolean release);

	int getWeaponState();

}
