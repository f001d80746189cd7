/*
 * Registers a component under the name "IDENTITY" that sets its transform to identity on start. It
 * keeps no state, so snapshot returns null and the other lifecycle hooks do nothing.
 */
package unnamed;

public class IdentityComponent extends NamedComponent {
    public IdentityComponent(VfsManager vm) {
        super(vm, "IDENTITY");
    }
    
    public Object snapshot() {
        return null;
    }
    
    public void clearState() {
    }
    
    public void onStart() {
        transform.setIdentity();
    }
    
    public void onUpdate() {
    }
    
    public void onActivate() {
    }
    
    public void onDeactivate() {
    }
}
