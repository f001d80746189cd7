package unnamed;

/**
 * The ship session (ClientAgent, on the server's ChangeShipSessionMessage):
 * the game's HUD group leaves for the ship selection group (BasicRoleSet:
 * ShipSelectState on the "ship_preview" window); ModuleEntry brings it back
 * when the session ends.
 */
public class ShipSessionState extends ActionQueue {

    public ShipSessionState(VfsManager context) {
        super(context);
        addSpawn(PositionedCommand.class);
        addAction(new BasicRoleSet(getApplication()));
    }
}
