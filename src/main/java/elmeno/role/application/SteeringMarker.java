/*
 * Empty interface with no members; implementing it only tags a type.
 */
package elmeno.role.application;

public interface SteeringMarker {
}
