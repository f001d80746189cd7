package unnamed;

import talraren.communicator.ProtocolChooser;

import solvilix.kernel.message.CorrectionMessage;
import solvilix.kernel.message.InputMessage;

/**
 * Chooses the protocol for a given packet.
 * For CorrectionMessage, unreliable protocol.
 * For InputMessage, the message flag selects the ordered reliable
 * protocol when set, the unreliable one otherwise.
 * By default, the protocol is assumed to be ordered and reliable
 * communication.
 *
 *
 */
public class ProtocolSelector
    extends ProtocolChooser
{
    public String chooseProtocol (Object packet)
    {
        if (packet instanceof CorrectionMessage)
        {
            return NetworkHandler.unreliableName;
        }
        if (packet instanceof InputMessage)
        {
            return ((InputMessage) packet).getFlag() ? NetworkHandler.orderedName: NetworkHandler.unreliableName;
        }

        return NetworkHandler.orderedName;
    }
}
