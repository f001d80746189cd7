package unnamed;

/**
 * Module group that brings the game data up to date (GameDataLoader) when
 * the client does not read it from its local data directory.
 */
public class GameDataGroup extends ModuleGroup {
    public GameDataGroup(VfsManager context) {
        super(context);
    }

    public void tick() {
        addChild(new GameDataLoader(getContext()));
    }
}
