package unnamed;

import talraren.kernel.KernelAddress;

/**
 * This interface is used by handlers listening for agent state changes.
 */
public interface KernelAddressListener {

   /**
    * Called when an agent joins.
    *
    * @param address the agent who has joined.
    */
   public abstract void onAgentJoined( KernelAddress address );

   /**
    * Called when an agent sends a request.
    *
    * @param address the requesting agent.
    * @param groupId the group id.
    */
   public abstract void onAgentRequest( KernelAddress address , int groupId );

   /**
    * Called when an agent leaves.
    *
    * @param address the agent who has left.
    */
   public abstract void onAgentLeft( KernelAddress address );

   /**
    * Handles a shutdown.
    */
   public abstract void onShutdown();

   /**
    * Called when an agent is connected.
    *
    * @param address the agent who has connected.
    */
   public abstract void onAgentConnected( KernelAddress address );

   /**
    * Called when the group changes.
    *
    * @param gid the new group id.
    */
   public abstract void onGroupChanged( int gid );

   /**
    * Returns the information for an agent.
    */
   public abstract UserSession getAgentInfo(  KernelAddress other );
}
