/*
 * Lists, as a constant string array, the fully qualified class names of the network message types.
 */
package unnamed;

public class MessageTypes {

    /** fully qualified names of the network message classes */
    public static final String MESSAGE_CLASSES[] = {
        "network.completenetwork.message.ClientIdentification", "network.completenetwork.message.ClientIdentificationAnswer", "network.completenetwork.message.UserMessage", "network.completenetwork.message.ConnectionRefusedMessage", "network.completenetwork.message.NewPeerListMessage", "network.completenetwork.message.NewPeerMessage", 
        "network.completenetwork.message.PeerDeletionMessage"
    };

}
