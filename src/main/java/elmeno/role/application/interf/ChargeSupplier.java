/*
 * Contract for reading charge, its limit and recovery, and consuming charge.
 */
package elmeno.role.application.interf;

public interface ChargeSupplier {
	
	float getCharge();
	
	float getChargeLimit();

	float consumeCharge(float amount);

	float getChargeRecovery();

}
