package unnamed;

import elmeno.agent.ClientAgent;

/**
 * This action passes the selected ship to the client agent.
 */
public class ShipBuildingStep extends TimedAction {

   /**
    * The owning action queue.
    */
   private final ShipBuildingState state;

   /**
    * The selected ship identifier.
    */
   private final int shipId;

   /**
    * Builds a new action.
    *
    * @param state the parent state.
    * @param shipId the selected ship.
    * @param timeLimit the time value passed to the action.
    * @param vfsManager the VFS container.
    */
   public ShipBuildingStep( ShipBuildingState state , int shipId , float timeLimit , VfsManager vfsManager ) {
      super( timeLimit , vfsManager );

      this.state = state;
      this.shipId = shipId;
   }

   /**
    * Passes the ship to the client agent.
    */
   public void initWith( VfsManager vfsManager ) {

      ClientAgent clientAgent = (ClientAgent) this.state.getApplication().getServices().getNodeValue( "/sys/agents/client" );
      clientAgent.applyShipSettings( this.shipId );
   }
}
