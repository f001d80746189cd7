/*
 * Holds the fully qualified names of eleven message, address and organization classes from the
 * communicator and kernel packages, as one public static array.
 */
package talraren.communicator.application;

public class TalraRenMessageNames
{

    public static final String messageClassNames[] = {
        "talraren.communicator.message.IdentificationMessage", "talraren.communicator.message.CommunicatorListMessage", "talraren.kernel.AgentAddress", "talraren.kernel.KernelAddress", "talraren.kernel.Message", "talraren.kernel.NetworkRequest", "talraren.kernel.ConnectionMessage", 
        "talraren.kernel.SynchroMessage", "talraren.kernel.Organization", "talraren.kernel.Group", "talraren.kernel.Role"
    };

    public TalraRenMessageNames()
    {
    }
}
