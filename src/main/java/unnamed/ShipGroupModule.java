package unnamed;

/**
 * A module of the ship's role set (ShipRoleSet), between the scenes and the
 * HUD. Nothing in the code reads it or names its work: it is built and
 * released at once. The player's ship is launched later, once the actor
 * layer runs, by PositionedCommand's SetTransformModule.
 */
public class ShipGroupModule extends GameModule {

    public ShipGroupModule(VfsManager context) {
        super(context);
    }

    public int getPriority() {
        return 1;
    }

    public float getUpdateInterval() {
        return 0.1f;
    }

    public void build() {
        attach();
    }

    public void update() {
    }

    public void cleanup() {
    }

    public void releaseModule() {
        detach();
    }
}
