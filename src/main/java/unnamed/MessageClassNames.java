/*
 * Holds the fully qualified names of the message and container classes, with nested classes given
 * in Java binary form using "$". Nothing in this class reads the array.
 */
package unnamed;

// Fully qualified names of the message classes.
public class MessageClassNames
{

    /**
     * Two entries share the simple name SynchroMessage in different packages, so only the full
     * names tell them apart.
     */
    public static final String [] MESSAGE_CLASS_NAMES =
    {
        "solvilix.kernel.ActorMessage",
        "solvilix.kernel.ActorAddress",
        "solvilix.kernel.distributedlist.AddListMemberMessage",
        "solvilix.kernel.distributedlist.RemoveListMemberMessage",
        "solvilix.kernel.distributedlist.AddListMemberRequestMessage",
        "solvilix.kernel.distributedlist.RemoveListMemberRequestMessage",
        "solvilix.kernel.distributedlist.SynchroMessage",
        "solvilix.kernel.distributedlist.UserDataMessage",
        "solvilix.kernel.distributedlist.DistributedList$DataContainer",
        "solvilix.kernel.message.ContainerMessage",
        "solvilix.kernel.message.CorrectionMessage",
        "solvilix.kernel.message.InputMessage",
        "solvilix.kernel.message.InteractionMessage",
        "solvilix.kernel.message.SynchroMessage",
        "solvilix.kernel.message.ReactionMessage",
        "solvilix.kernel.message.TruthMessage",
        "solvilix.kernel.message.RequestActorSynchroMessage",
        "solvilix.kernel.GameProcess$LaunchInfoContainer",
        "solvilix.kernel.GameProcess$GameInfoContainer",
    };

}
