/*
 * Specialises the mine launcher for flash mines. One extra explosion script parameter is appended
 * to the base list and cached in onPause after the base fields. It is then passed with them to a
 * FlashMineBuilder for each launched sub-actor, and "flashmine" is the type played on launch.
 */
package elmeno.builder.component;

import unnamed.ManagedState;
import unnamed.NodeDescriptor;
import unnamed.VfsManager;

import elmeno.builder.application.FlashMineBuilder;
import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;
import elmeno.role.application.SubActor;

public class FlashMineLauncherBuilder extends MineLauncherBuilder {

    private static final String explosionTclKey = "explosion_tcl";

    private String explosionTcl;

    public FlashMineLauncherBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
    }

    @Override
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList params = (ParameterManager.ParameterList)super.getParameterList();
        params.addString(explosionTclKey, "");
        return params;
    }

    @Override
    public void onPause() {
        super.onPause();
        explosionTcl = getParameterString(explosionTclKey);
    }


    @Override
    protected String getMineType() {
        return "flashmine";
    }


    @Override
    public ManagedState createActorBuilder(SubActor actor) {
        return new FlashMineBuilder(getContext(), (NodeDescriptor) actor, normalTcl, normalMesh, activeTcl, activeMesh,
                destroyedTcl, explosionTcl, shape, explosionSound, attributes.getOffsetX(), attributes.getOffsetY(),
                role);
    }
}
