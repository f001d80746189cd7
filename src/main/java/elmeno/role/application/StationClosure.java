/*
 * Declares an empty interface; implementing it adds only a type.
 */
package elmeno.role.application;

public interface StationClosure {}
