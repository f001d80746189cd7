/*
 * Declares an interface requiring implementers to accept an integer through powerUp.
 */
package elmeno.role.application.interf;

public interface PowerUpConsumer {
	
	public void powerUp(int powerUp);
	
}
