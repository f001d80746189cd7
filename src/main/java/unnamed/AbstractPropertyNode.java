/*
 * Base for mesh actors that also hold a property supplier: each constructor passes the context,
 * script path and optional node name to MeshActor and keeps the supplier for subclasses.
 */
package unnamed;

import elmeno.role.PropertySupplier;

public abstract class AbstractPropertyNode extends MeshActor {

    protected PropertySupplier properties;

    public AbstractPropertyNode(VfsManager context, PropertySupplier properties, String scriptPath) {
        super(context, scriptPath);
        this.properties = properties;
    }

    public AbstractPropertyNode(VfsManager context, PropertySupplier properties, String scriptPath, String nodeName) {
        super(context, scriptPath, nodeName);
        this.properties = properties;
    }
}
