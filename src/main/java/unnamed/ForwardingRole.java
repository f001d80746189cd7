/*
 * Wraps a module group, taking over its load, and registers that group itself as a handler on
 * apply.
 */
package unnamed;

public class ForwardingRole extends FloatScaledHandler {

    public ForwardingRole(ModuleGroup wrapped) {
		super(wrapped.getLoad());
		wrappedRole = wrapped;
	}
    
	public void apply(ModuleManager handler) {
		handler.addHandler(wrappedRole);
	}

	private ModuleGroup wrappedRole;
}
