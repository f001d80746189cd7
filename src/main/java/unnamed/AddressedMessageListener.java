package unnamed;

import talraren.kernel.AgentAddress;

public interface AddressedMessageListener
{
/**
 * Receives a community, group and role together with an agent address.
 **/ 

void
receiveAddressedMessage(String community, String group, String role,
        AgentAddress addr);
}/* end of class AddressedMessageListener */
