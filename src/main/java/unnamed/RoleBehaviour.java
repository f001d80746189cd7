package unnamed;

import elmeno.role.RoleInteraction;
import elmeno.role.RoleReaction;

/**
 * Abstract base for role behaviours tied to an owning VfsManager. Subclasses answer an interaction
 * through react, perform one through interact, and advance in update. reset is optional and does
 * nothing by default.
 */
public abstract class RoleBehaviour {

    private VfsManager owner;

    public RoleBehaviour(VfsManager vfsmanager) {
        owner = vfsmanager;
    }

    public VfsManager getOwner() {
        return owner;
    }
    
    public abstract RoleReaction react(RoleInteraction roleinteraction);
   
    public abstract void interact(RoleInteraction roleinteraction);

    public abstract void update();

    public void reset() {
    }

}
