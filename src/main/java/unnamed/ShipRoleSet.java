/*
 * Adds ten child modules on each tick in a fixed order, or nine in tutorial mode.
 */
package unnamed;

public class ShipRoleSet extends ModuleGroup {

	public ShipRoleSet(VfsManager context) {
		super(context);
		
	}

	public void tick() {
		
		addChild(new PhysicsModule(getContext()));
		addChild(new InteractionModule(getContext()));
		addChild(new HudActor(getContext()));
		addChild(new GameStartup(getContext()));
		addChild(new SceneState(getContext()));
		addChild(new ShipGroupModule(getContext()));
		addChild(new HudState(getContext()));
		// Tutorial mode omits the service agent module; a null mode string would throw here.
		if (!GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial"))
			addChild(new ServiceAgentModule (getContext())); 
		addChild(new RchLoadState(getContext()));				
		addChild(new ActorLayer(getContext()));
	}
}
