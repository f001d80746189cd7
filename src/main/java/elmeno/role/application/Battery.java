/*
 * Role that holds a charge which builds up over time and is spent through a provided
 * ChargeSupplier interface named by the charge_type parameter. onInit looks up the time server,
 * reads capacity and recovery and starts full. onStart records the current time and turns on
 * updates, and each onUpdate adds elapsed seconds times recovery, capped at capacity.
 * consumeCharge subtracts and stops at zero. onInit has to run before onStart, which reads the
 * time server.
 */
package elmeno.role.application;

import unnamed.TimeServer;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.ChargeSupplier;

// ============================================================================================
//
//      Battery
//
//      Réserve de charge d'une arme à énergie : l'interface ChargeSupplier de nom 'charge_type'
//  (le in_charge_type du LaserProducer). Elle tient au plus 'charge' ; chaque tir en prend
//  (consumeCharge), elle se recharge de 'recovery' par seconde. Pleine au départ.
//
// ============================================================================================
public class Battery extends Role
{

    public static final String CHARGE_TYPE_KEY = "charge_type";
    public static final String CHARGE_KEY = "charge";
    public static final String RECOVERY_KEY = "recovery";

    public Battery(VfsManager context)
    {
        super(context);
    }

    public void onInit()
    {
        time = (TimeServer)getContext().getServices().getNodeValue("/sys/servers/time");
        capacity = getFloat(CHARGE_KEY);
        recovery = getFloat(RECOVERY_KEY);
        charge = capacity;
    }

    public void onStart()
    {
        // Without this first time record, the first update would measure from 0 and add recharge
        // for the whole run time so far, limited only by the cap.
        lastUpdate = time.getTotalSeconds();
        setUpdatable(true);
    }

    // onUpdate
    //
    // recharge
    public void onUpdate()
    {
        double now = time.getTotalSeconds();
        // The elapsed time is cast to float before the multiply; with capacity 100, recovery 5 and
        // 0.5 s elapsed, charge 80 becomes min(100, 82.5) = 82.5, and a recovery of zero leaves
        // charge unchanged.
        charge = Math.min(capacity, charge + (float)(now - lastUpdate) * recovery);
        lastUpdate = now;
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        list.addProvidedInterface(ChargeSupplier.class, false, 1, null, new _ChargeSupplierInterface(getString(CHARGE_TYPE_KEY)));
        return list;
    }

    private class _ChargeSupplierInterface extends RoleInterface implements ChargeSupplier {

        public _ChargeSupplierInterface(String name) {
            super(name);
        }

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
        }

        public float getCharge() {
            return capacity;
        }

        public float getChargeLimit() {
            return charge;
        }

        public float consumeCharge(float amount) {
            // The result never goes below zero: charge 3 minus amount 5 gives 0, not -2, and the
            // remaining charge is returned.
            charge = Math.max(0, charge - amount);
            return charge;
        }

        public float getChargeRecovery() {
            return recovery;
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addString(CHARGE_TYPE_KEY, "charge type (the consumers' in_charge_type)");
        parameters.addFloat(CHARGE_KEY, "full charge");
        parameters.addFloat(RECOVERY_KEY, "charge recovered per second");
        return parameters;
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void declareProperties(RolePropertyList properties) {}

    public void handleParameter(String parameter, Object value) {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue)
    {
        // The state is a Float of the current charge only; capacity and recovery come from the
        // parameters and are not part of it.
        charge = ((Float)stateValue).floatValue();
    }

    public Object getState()
    {
        return new Float(charge);
    }

    private TimeServer time;
    private float capacity;
    private float recovery;
    private float charge;
    private double lastUpdate;
}
