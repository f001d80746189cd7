/*
 * Standalone communicator over NetworkHost. setupCommunication is final, so subclasses change the
 * transport only by overriding createSupervisor or createProtocolChooser.
 */
package talraren.communicator.application;

import talraren.communicator.ProtocolChooser;
import talraren.communicator.StandaloneCommunicator;
import talraren.communicator.gui.CommunicatorPanel;

import unnamed.NetworkHost;

public class TCPCommunicator extends StandaloneCommunicator
{

    public static final int defaultPort = 2500;
    protected NetworkHost supervisor;

    public TCPCommunicator()
    {
    }

    /**
     * Supplies no panel; with assertions enabled, the call fails immediately.
     */
    protected CommunicatorPanel createPanel()
    {
        assert false;
        return null;
    }

    public final void setupCommunication()
    {
        supervisor = createSupervisor();
        setCommunicationSupervisor(supervisor);
        setProtocolChooser(createProtocolChooser());
        setConnectionProtocol(NetworkHost.PROTOCOL);
    }

    protected NetworkHost createSupervisor()
    {
        // Listens on 2500, the same value as defaultPort.
        return new NetworkHost(2500);
    }

    protected ProtocolChooser createProtocolChooser()
    {
        return new TCPProtocolChooser();
    }

}
