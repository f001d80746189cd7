/*
 * Scene node that renders only while its DestroyedFlagProperty reports not destroyed. The guard is
 * fetched in onInitScripts, so render depends on that call having run first.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public class GuardedInputAction extends PlacedNode
{
	private DestroyedFlagProperty guard;
	private boolean enabled2;

	public GuardedInputAction(VfsManager game, PropertySupplier parent, String filename, String n4Path)
	{
		super(game, parent, filename, n4Path);
	}

	public void onInitScripts()
	{
		super.onInitScripts();

		// Looked up by class from the node's properties after the parent's script setup.
		guard = (DestroyedFlagProperty) properties.getProperty(DestroyedFlagProperty.class);
	}

	public void render(SceneRenderer renderer)
	{
		if (!guard.isDestroyed())
		{
			super.render(renderer);
		}
	}

	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static Class destroyedFlagPropertyClass;
}
