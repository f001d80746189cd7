/*
 * Owns a ComponentGroup bound to itself and detaches it on shutdown.
 */
package unnamed;

public class ComponentHolder 
{
	public void shutdown() {
		this.helper.detach();
	}
	
	public ComponentGroup helper = new ComponentGroup(this);    
}
