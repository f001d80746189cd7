/*
 * Declares an empty interface with no methods or constants.
 */
package elmeno.role.application;

public interface SlotClosure {}
