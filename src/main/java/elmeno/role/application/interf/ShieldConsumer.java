/*
 * Contract reporting through a boolean whether the implementer is shielded.
 */
package elmeno.role.application.interf;

public interface ShieldConsumer {

	public boolean isShielded();

}
