/*
 * Target whose id is its gate_id parameter. On init it also registers itself with the target
 * manager node when the services tree has one, under the group read from the parent's GROUP_KEY.
 */
package elmeno.role.application;

import unnamed.SafeFileSystem;
import unnamed.TargetRadar;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;

public class GateTarget extends Target {

    public GateTarget(VfsManager rmanager) {
        super(rmanager);
    }

    /**
     * Returns null until onInit has run.
     */
    public Object getTargetId() {
        return gateId;
    }

    public void onInit() {
        super.onInit();
        // Boxes the parameter so it can serve as the Object returned by getTargetId.
        gateId = new Integer(getInt("gate_id"));

        // la porte entre au radar (Target.onRemove l'en retire)
        SafeFileSystem services = getContext().getServices();
        if (services.hasNode("/elmeno/manager/target_manager"))
            ((TargetRadar)services.getNodeValue("/elmeno/manager/target_manager")).addTarget(this, getString(GROUP_KEY));
    }

    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList parametermanager$ParameterList = super.getParameterList();
        parametermanager$ParameterList.addInt("gate_id", "gate_id");
        return parametermanager$ParameterList;
    }

    private static final String GATE_ID_KEY = "gate_id";
    private Integer gateId;

}
