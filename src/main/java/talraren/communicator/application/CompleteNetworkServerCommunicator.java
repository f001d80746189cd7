/*
 * Server-side communicator whose supervisor is the VirtualServerCommunicationSupplier given at
 * construction, so its events come from that supplier's queue; every message uses the ordered
 * protocol name through UDPProtocolChooser.
 */
package talraren.communicator.application;

import talraren.communicator.Communicator;
import talraren.communicator.ProtocolChooser;
import talraren.communicator.gui.CommunicatorPanel;

import unnamed.NetworkHandler;

public class CompleteNetworkServerCommunicator extends Communicator
{

    private VirtualServerCommunicationSupplier supplier;

    public CompleteNetworkServerCommunicator(VirtualServerCommunicationSupplier pSupplier)
    {
        supplier = pSupplier;
    }

    public void setupCommunication()
    {
        setCommunicationSupervisor(supplier);
        setProtocolChooser(createProtocolChooser());
        setConnectionProtocol(NetworkHandler.orderedName);
    }

    protected ProtocolChooser createProtocolChooser()
    {
        return new UDPProtocolChooser();
    }

    /**
     * Returns no panel; Communicator's null checks then skip every panel call.
     */
    protected CommunicatorPanel createPanel()
    {
        return null;
    }

}
