/*
 * Game component base that keeps a PropertySupplier and uses its path, read once in the
 * constructor, as the title.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public abstract class PropertySupplierHolder extends GameComponent2
{
	public PropertySupplierHolder(VfsManager ctx, PropertySupplier propSup)
	{
		super(ctx);
		this.propertySupplier = propSup;
		this.name = propSup.getPath();
	}
	
	
	public String getTitle()
	{
		return this.name;
	}
	
	
	protected PropertySupplier propertySupplier;
	private String name;
}
