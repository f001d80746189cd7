/*
 * Transform actor bound to a node descriptor whose index serves as its slot, with one role set as
 * both primary and secondary. finish works once: the first call unregisters and deactivates the
 * actor, later calls do nothing, and isFinished reports whether it has run.
 */
package unnamed;

import elmeno.role.Role;

public class RoleNode extends TransformActor {
    public static final int MODE_NONE = 0;
    public static final int MODE_ATTACK = 1;
    public static final int MODE_DEFEND = 2;
    public static final int MODE_REPAIR = 3;

    private NodeDescriptor owner;
    private boolean finished = false;
    
    public RoleNode(VfsManager world, NodeDescriptor lr,
		     String namespace, String scriptName, Role role) {
	super(world, lr, scriptName, namespace, false, 1.0F);
	owner = lr;
	setPrimaryRole(role);

	setSecondaryRole(role);
    }
	
    public int getSlot() {
	return owner.getIndex();
    }
    
    public void finish() {
	if(!finished) {
	    finished = true;

	    unregister();
	    setActive(false);
	}
    }
    
    public boolean isFinished() {
	return finished;
    }

    public PhysicalBody getScene() {
	return physicsBody;
    }
}
