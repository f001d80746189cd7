/*
 * Contract reporting a float power level from an implementing object.
 */
package elmeno.role.application.interf;

public interface PowerSupplier {
	
	float getPowerLevel();
	
}
