/*
 * Abstract NamedComponent that also keeps the PropertySupplier passed in, in a protected field for
 * subclasses.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public abstract class NamedPropertyBase extends NamedComponent {
	
	protected PropertySupplier properties;

	public NamedPropertyBase(VfsManager context, String name, PropertySupplier properties) {
		super(context, name);
		this.properties = properties;
	}
}
