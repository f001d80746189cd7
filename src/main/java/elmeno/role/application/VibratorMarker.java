/*
 * Interface without members, serving purely as a type tag.
 */
package elmeno.role.application;

public interface VibratorMarker {
}
