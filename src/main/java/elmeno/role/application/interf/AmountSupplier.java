/*
 * Contract exposing a single float amount reading from its implementer.
 */
package elmeno.role.application.interf;

public interface AmountSupplier {

	float getAmount();
	
}
