package unnamed;

import talraren.kernel.AgentAddress;

/*

	Receives group and role names together with an agent address.
	
*/

public interface AgentListener
{
	public void 	notifyAgent(String groupName,
										String acmeGroup, String roleComponent,
										AgentAddress agentAddress);
}
