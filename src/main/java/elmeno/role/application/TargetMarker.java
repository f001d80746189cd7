/*
 * Member-less interface whose only use is marking implementing types.
 */
package elmeno.role.application;

public interface TargetMarker {
}
