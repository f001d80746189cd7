/*
 * Contract for setting an ammo count and reading it with an int delta.
 */
package elmeno.role.application.interf;

public interface AmmoSupplier {

	public void setAmmo(int ammo);

	public int getAmmo(int delta);

}
