/*
 * Abstract base for radar targets: it exposes the rigid body of its own component and that body's
 * speed, and keeps a braking flag set from outside. On removal it takes itself off the target
 * manager found in the service tree. Its only parameter is a group name, and the remaining hooks
 * are empty.
 */
package elmeno.role.application;

import unnamed.SafeFileSystem;
import unnamed.TargetRadar;
import unnamed.PhysicalBody;
import unnamed.RigidBodyResetProperty;
import unnamed.Throttleable;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;

// ============================================================================================
//
//      Target
//
//      Cible du radar (TargetRadar) : un vaisseau (ShipTarget, groupe "ship_group") ou une
//  porte (GateTarget, groupe "gate_group"). Le radar lit son corps et sa vitesse ; les feux
//  de freinage sont allumés par son pilote.
//
// ============================================================================================
public abstract class Target extends Role implements Throttleable
{

    public static final String GROUP_KEY = "group";

    public Target(VfsManager context)
    {
        super(context);
    }

    public PhysicalBody getTarget()
    {
        // Reads the property of this component, not of its root, and looks it up again on each
        // call.
        return ((RigidBodyResetProperty)getComponent().getProperty(RigidBodyResetProperty.class)).getPrimary();
    }

    public float getSpeed()
    {
        return getTarget().getSpeed();
    }

    public void setBraking(boolean flag)
    {
        // Only stored here; within this class only isBraking reads it.
        braking = flag;
    }

    public boolean isBraking()
    {
        return braking;
    }

    public void onInit() {}

    public void onStart() {}

    public void declareProperties(RolePropertyList properties) {}

    public void handleParameter(String parameter, Object value) {}

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        // The group is declared as a string, and nothing here checks its value.
        parameters.addString(GROUP_KEY, "radar group: ship_group or gate_group");
        return parameters;
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onUpdate() {}

    // onRemove
    //
    // la cible retirée quitte le radar
    public void onRemove()
    {
        SafeFileSystem services = getContext().getServices();
        // When no target manager node exists the removal is skipped, so a target can be removed
        // with no radar in place.
        if (services.hasNode("/elmeno/manager/target_manager"))
            ((TargetRadar)services.getNodeValue("/elmeno/manager/target_manager")).removeTarget(this);
    }

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    /**
     * Starts false until setBraking is called.
     */
    private boolean braking = false;
}
