/*
 * Base for renderable components that can be switched on and off at run time. Each component is
 * tied either to a SpatialNode owner or to a named list in its RenderManager. setEnabled adds the
 * component to, or removes it from, that owner's running set. Enabling only takes effect between
 * activate and deactivate, and those two calls must alternate.
 */
package unnamed;

public abstract class EnableableComponent {

	public EnableableComponent(VfsManager app) {
		// Starts enabled, so setEnabled(true) does nothing until the component has first been
		// disabled.
		enabled = true;
		this.app = app;
	}

	public VfsManager getContext() {
		return app;
	}

	/**
	 * When assertions are on, a second activate without a deactivate in between fails.
	 */
	public void activate() {
		if (!assertionsDisabled && active)
			throw new AssertionError();
		else
			active = true;
	}

	public abstract void render(SceneRenderer scenerenderer);

	public void onReset() {
	}

	public void deactivate() {
		if (!assertionsDisabled && !active)
			throw new AssertionError();
		else
			active = false;
	}

	/**
	 * Owner and ownerName are exclusive; when assertions are on, setting one after the other has
	 * been set fails.
	 */
	public void setOwner(SpatialNode n3dnode) {
		if (!assertionsDisabled && ownerName != null)
			throw new AssertionError();
		else
			owner = n3dnode;
	}

	public void setOwnerName(String s) {
		if (!assertionsDisabled && owner != null)
			throw new AssertionError();
		else
			ownerName = s;
	}

	public abstract void load();

	public abstract void unload();

	public void setEnabled(boolean flag) {
		// Calls made before activate or after deactivate are ignored, and enabled keeps its value.
		if (!active)
			return;
		if (flag) {
			if (!enabled) {
				// With neither an owner nor a name set, only the flag changes. The named path
				// needs setManager to have been called first.
				if (owner != null)
					owner.addRunningItem(this);
				else if (ownerName != null)
					manager.addToNamedList(ownerName, this);
				enabled = true;
			}
		} else if (enabled) {
			if (owner != null)
				owner.removeRunningItem(this);
			else if (ownerName != null)
				manager.removeFromNamedList(ownerName, this);
			enabled = false;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Needs setManager to have been called first, because manager is null until then.
	 */
	public void setRegistered(boolean flag) {
		manager.setRendererEnabled(this, flag);
	}

	public void setManager(RenderManager modelrendererregisterer) {
		manager = modelrendererregisterer;
	}

	public boolean canSuspend() {
		return false;
	}

	private VfsManager app;
	private boolean active;
	private SpatialNode owner;
	private String ownerName;
	private RenderManager manager;
	private boolean enabled;
	private static final boolean assertionsDisabled = !(EnableableComponent.cachedClass == null ? (EnableableComponent.cachedClass = loadClass("unnamed.EnableableComponent"))
					: EnableableComponent.cachedClass).desiredAssertionStatus();
	public static Class cachedClass;

	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
