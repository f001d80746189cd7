/*
 * Returns NetworkHandler.orderedName for every message, so all routed traffic uses the ordered
 * protocol.
 */
package talraren.communicator.application;

import talraren.communicator.ProtocolChooser;

import unnamed.NetworkHandler;

public class UDPProtocolChooser extends ProtocolChooser
{

    public UDPProtocolChooser()
    {
    }

    public String chooseProtocol(Object message)
    {
        return NetworkHandler.orderedName;
    }
}
