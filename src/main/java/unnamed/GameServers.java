/*
 * tick creates seven child modules, each given this group's context, and adds them to the group in
 * the order listed.
 */
package unnamed;

/**
 * Module group holding the game's server modules.
 */
public class GameServers extends ModuleGroup {

    public GameServers( VfsManager vfsManager ) {
        super(vfsManager);
    }

    public void tick() {
        addChild(new ShipLevelActor(getContext()));
        addChild(new ParticleState(getContext()));
        addChild(new CockpitHud(getContext()));
        addChild(new TrackScene(getContext()));
        addChild(new GateGroupModule(getContext()));
        addChild(new SimpleBehaviour(getContext()));
        addChild(new GameProcessRole(getContext()));
    }

}
