/*
 * Interface with no methods, so it acts purely as a type tag.
 */
package elmeno.role.application.interf;

public interface SlotPositionConsumer {
	
}
