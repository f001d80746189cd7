/*
 * Base module that registers managed items with the builder manager found in the services tree,
 * and unregisters every one of them on cleanup.
 */
package unnamed;

import java.util.ArrayList;

public abstract class BuilderState extends GameModule {

    public BuilderState( VfsManager vfsManager ) {
        super(vfsManager);
    }

    public void build() {
        // build must run before addItem or cleanup, since both call into this manager.
        builderManager = (BuilderManager) getContext().getServices().getNodeValue("/elmeno/manager/builder_manager");
    }

    public void cleanup() {
        for (int i=0; i<builtItems.size(); ++i) {
            builderManager.removeBuilder((ManagedState) builtItems.get(i));
        }
    }

    protected void addItem( ManagedState item ) {
        // Duplicates are ignored, so each item is registered with the manager once.
        if (builtItems.contains(item))
            return;

        builtItems.add(item);
        builderManager.addBuilder(item);
    }

    private ArrayList builtItems = new ArrayList();
    private BuilderManager builderManager;
}
