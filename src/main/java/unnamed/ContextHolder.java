/*
 * Abstract base that keeps the VfsManager given at construction and returns it from getContext.
 */
package unnamed;

public abstract class ContextHolder {
	
	private VfsManager context;

	public ContextHolder(VfsManager context) {
		this.context = context;
	}

	public VfsManager getContext() {
		return context;
	}
}
