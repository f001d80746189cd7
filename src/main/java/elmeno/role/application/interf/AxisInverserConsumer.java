/*
 * Contract for switching axis inversion on or off with one boolean.
 */
package elmeno.role.application.interf;

public interface AxisInverserConsumer {
	
	public void setAxisInverted(boolean activate);

}
