/*
 * Specialises the mine launcher for damage mines. It appends three particle script parameters to
 * the base list and caches them in onPause after the base class caches its own values. For each
 * launched sub-actor it hands every cached value to a DamageMineBuilder. The "damagemine" string
 * is what the base class plays through its sound player on launch.
 */
package elmeno.builder.component;

import unnamed.ManagedState;
import unnamed.NodeDescriptor;
import unnamed.VfsManager;

import elmeno.builder.application.DamageMineBuilder;
import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;
import elmeno.role.application.SubActor;

public class DamageMineLauncherBuilder extends MineLauncherBuilder {

    private static final String particle1TclKey = "particle1_tcl";
    private static final String particle2TclKey = "particle2_tcl";
    private static final String particle3TclKey = "particle3_tcl";

    private String particle1Tcl;
    private String particle2Tcl;
    private String particle3Tcl;

    public DamageMineLauncherBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
    }

    @Override
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList params = (ParameterManager.ParameterList) super.getParameterList();
        params.addString(particle1TclKey, "");
        params.addString(particle2TclKey, "");
        params.addString(particle3TclKey, "");

        return params;
    }

    /**
     * super.onPause must come first so the shared mine fields, role and attributes are set before
     * createActorBuilder uses them.
     */
    @Override
    public void onPause() {
        super.onPause();
        particle1Tcl = getParameterString(particle1TclKey);
        particle2Tcl = getParameterString(particle2TclKey);
        particle3Tcl = getParameterString(particle3TclKey);
    }


    @Override
    protected String getMineType() {
        return "damagemine";
    }

    /**
     * The actor is cast to NodeDescriptor, so any other SubActor type throws ClassCastException.
     * The offsets come from the CameraSettings cached in onPause.
     */
    @Override
    public ManagedState createActorBuilder(SubActor actor) {
        return new DamageMineBuilder(getContext(), (NodeDescriptor) actor, normalTcl, normalMesh, activeTcl, activeMesh,
                destroyedTcl, particle1Tcl, particle2Tcl, particle3Tcl, shape, explosionSound, attributes.getOffsetX(),
                attributes.getOffsetY(), role);
    }
}
