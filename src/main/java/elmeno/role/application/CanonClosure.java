/*
 * Declares an interface with no methods, so implementing it adds only a type and no behaviour.
 */
package elmeno.role.application;

public interface CanonClosure {
}
