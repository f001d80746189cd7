/*
 * Contract exposing the implementer's current power as a float value.
 */
package elmeno.role.application.interf;

public interface PowerConsumer {

	public float getPower();

}
