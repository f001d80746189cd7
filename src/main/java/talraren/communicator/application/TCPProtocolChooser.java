/*
 * Chooser that sends every message with NetworkHost.PROTOCOL, whatever the message's content.
 */
package talraren.communicator.application;

import talraren.communicator.ProtocolChooser;

import unnamed.NetworkHost;

public class TCPProtocolChooser extends ProtocolChooser
{

    public TCPProtocolChooser()
    {
    }

    public String chooseProtocol(Object obj)
    {
        return NetworkHost.PROTOCOL;
    }
}
