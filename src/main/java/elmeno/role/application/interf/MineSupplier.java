/*
 * Contract handing out a NodeDescriptor through getMine to its callers.
 */
package elmeno.role.application.interf;

import unnamed.NodeDescriptor;

public interface MineSupplier {

	public NodeDescriptor getMine();
	
}
