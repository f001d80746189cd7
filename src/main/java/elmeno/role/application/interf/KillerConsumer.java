/*
 * Contract with a single no-argument kill operation for implementers to provide.
 */
package elmeno.role.application.interf;

public interface KillerConsumer {
	
	public void kill();
	
}
