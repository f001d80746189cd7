/*
 * Strategy that picks the protocol name Communicator uses when routing each outgoing kernel
 * message.
 */
package talraren.communicator;

public abstract class ProtocolChooser
{
    public abstract String chooseProtocol( Object message);
}
