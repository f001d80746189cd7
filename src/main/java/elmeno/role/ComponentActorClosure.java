/*
 * Declares an empty interface that requires no methods of its implementers.
 */
package elmeno.role;

public interface ComponentActorClosure {}
