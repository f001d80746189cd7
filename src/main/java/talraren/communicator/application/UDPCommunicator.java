/*
 * Standalone communicator over NetworkHandler, using the ordered protocol name for both connection
 * greetings and routed messages. setupCommunication is final, so subclasses adjust it only through
 * createSupervisor and createProtocolChooser.
 */
package talraren.communicator.application;

import talraren.communicator.ProtocolChooser;
import talraren.communicator.StandaloneCommunicator;
import talraren.communicator.gui.CommunicatorPanel;
import talraren.communicator.gui.UDPCommunicatorPanel;

import unnamed.NetworkHandler;

public class UDPCommunicator extends StandaloneCommunicator
{

    public static final int defaultPort = 2500;
    protected NetworkHandler supervisor;

    public UDPCommunicator()
    {
    }


    public final void setupCommunication()
    {
        supervisor = createSupervisor();
        setCommunicationSupervisor(supervisor);
        setProtocolChooser(createProtocolChooser());
        setConnectionProtocol(NetworkHandler.orderedName);
    }

    protected NetworkHandler createSupervisor()
    {
        // Uses 2500 directly, which equals defaultPort.
        return new NetworkHandler(2500);
    }

    protected ProtocolChooser createProtocolChooser()
    {
        return new UDPProtocolChooser();
    }

    /**
     * Unlike the TCP variant, this one provides a UDPCommunicatorPanel bound to this communicator.
     */
    protected CommunicatorPanel createPanel()
    {
        return new UDPCommunicatorPanel(this);
    }

}
