/*
 * Keeps, per slot name, the position and orientation that linked parts report through the
 * SlotPositionSupplier interface this role provides, and hands them back through getPlacement.
 * Reports arrive through the private interface class and land in one shared map, and reads go
 * straight to that map. The role has no parameters, state or per-frame work, so its other
 * lifecycle methods are empty.
 */
package elmeno.role.application;

import java.util.HashMap;

import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.SlotPositionSupplier;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      SlotManager
//
//      Emplacements d'un vaisseau (canons, lanceurs) : chaque pièce y inscrit la position et
//  l'orientation de son emplacement (SlotPositionSupplier).
//
// ============================================================================================
public class SlotManager extends Role
{

    public SlotManager(VfsManager context)
    {
        super(context);
    }

    public SlotPlacement getPlacement(String slot)
    {
        // Answers null for a slot that no part has reported yet.
        return (SlotPlacement)placements.get(slot);
    }

    /**
     * Inner, not static, class: each placement belongs to its SlotManager and keeps the vector and
     * matrix references it was given.
     */
    public class SlotPlacement {
    	public Vector3D		position;
    	public Matrix3D		orientation;

    	public SlotPlacement(Vector3D position, Matrix3D orientation) {
    		this.position = position;
    		this.orientation = orientation;
    	}
    };

    public void onInit() {}

    public void declareProperties(RolePropertyList properties) {}

    public ParameterManager.ParameterList getParameterList()
    {
        return new ParameterManager.ParameterList() {};
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        list.addProvidedInterface(SlotPositionSupplier.class, false, 16, null, new _SlotPositionSupplierInterface());
        return list;
    }

    private class _SlotPositionSupplierInterface extends RoleInterface implements SlotPositionSupplier {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
        }

        /**
         * A later report for the same slot name replaces the earlier placement.
         */
        public void setSlotPosition(String slot, Vector3D pos, Matrix3D rot) {
            placements.put(slot, new SlotPlacement(pos, rot));
        }
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onUpdate() {}

    public void onStart() {}

    public void handleParameter(String parameter, Object value) {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    /**
     * Raw map from slot name to SlotPlacement; it starts empty and only setSlotPosition fills it.
     */
    private HashMap placements = new HashMap();
}
