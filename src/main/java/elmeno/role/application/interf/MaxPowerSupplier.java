/*
 * Contract exposing one float value reported as the maximum power.
 */
package elmeno.role.application.interf;

public interface MaxPowerSupplier {

	float getMaxPower();

}
