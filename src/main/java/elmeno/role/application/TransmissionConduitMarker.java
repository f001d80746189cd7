/*
 * Empty marker interface; implementing it adds no methods, only a type.
 */
package elmeno.role.application;

public interface TransmissionConduitMarker {
}
