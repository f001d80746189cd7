/*
 * Describes one gate of the track from its parameters. onInit reads the number, the lap order and
 * the message, and registers a gate with a positive number with the gate server if that service
 * exists. onRemove undoes the registration. declareProperties exposes the gate through a
 * GateProperty that carries whether it is in the race, its number and its power-up value. Position
 * and orientation are read from the parameters on each call; the target body comes from the
 * component's RigidBodyResetProperty.
 */
package elmeno.role.application;

import unnamed.GateProperty;
import unnamed.GateRegistry;
import unnamed.PhysicalBody;
import unnamed.RigidBodyResetProperty;
import unnamed.SafeFileSystem;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      Gate
//
//      Porte du circuit. Son numéro (gate_number, 1..n) l'inscrit auprès du serveur de
//  portes (/sys/servers/gate_server) ; son ordre (gate_order) est sa place dans le tour,
//  0 pour une porte hors course ; un message (tutoriel) peut accompagner son passage.
//  Un Racer qui la franchit (interaction "GateCross") appelle passGate.
//
// ============================================================================================
public class Gate extends Role
{

    public static final String GATE_NUMBER_KEY = "gate_number";
    public static final String GATE_ORDER_KEY = "gate_order";
    public static final String MESSAGE_KEY = "message";
    public static final String POWERUP_KEY = "powerup";
    public static final String POSITION_KEY = "position";
    public static final String ORIENTATION_KEY = "orientation";

    public Gate(VfsManager context)
    {
        super(context);
    }

    public int getGateNumber()
    {
        return gateNumber;
    }

    // getGateIndex
    //
    // index de la porte (numéro - 1), -1 pour une porte sans numéro
    public int getGateIndex()
    {
        // Gate 3 gives index 2; a number of 0 or less gives -1.
        return gateNumber > 0 ? gateNumber - 1 : -1;
    }

    public int getOrder()
    {
        return order;
    }

    public String getMessage()
    {
        return message;
    }

    public Vector3D getPosition()
    {
        // Re-read from the parameters on every call, not cached.
        return getVector(POSITION_KEY);
    }

    public Matrix3D getOrientation()
    {
        return getMatrix(ORIENTATION_KEY);
    }

    // the gate's body (the HUD's radar arrow points at it)
    public PhysicalBody getTarget()
    {
        // The component must carry a RigidBodyResetProperty.
        return ((RigidBodyResetProperty)getComponent().getProperty(RigidBodyResetProperty.class)).getPrimary();
    }

    public void onInit()
    {
        gateNumber = getInt(GATE_NUMBER_KEY);
        order = getInt(GATE_ORDER_KEY);
        // An empty message is stored as null, so callers test for null rather than an empty
        // string.
        message = getString(MESSAGE_KEY).length() == 0 ? null : getString(MESSAGE_KEY);

        SafeFileSystem services = getContext().getServices();
        // Gates without a positive number, or worlds without a gate server, are never registered,
        // and registry then stays null.
        if (gateNumber > 0 && services.hasNode("/sys/servers/gate_server")) {

            registry = (GateRegistry)services.getNodeValue("/sys/servers/gate_server");
            registry.registerGate(this);
        }
    }

    public void onRemove()
    {
        // The null check keeps removal safe for gates that were never registered.
        if (registry != null) registry.unregisterGate(this);
    }

    public void declareProperties(RolePropertyList properties)
    {
        // The flag is true only for gates with a lap place (order above 0). The state holds the
        // gate number, and the priority holds the power-up value, where -1 means none.
        GateProperty property = new GateProperty(this, order > 0);
        property.setState(gateNumber);
        property.setPriority(getInt(POWERUP_KEY));
        properties.add(property);
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addInt(GATE_NUMBER_KEY, "gate number, 1..n");
        parameters.addInt(GATE_ORDER_KEY, "place in the lap, 0 out of the race");
        parameters.addString(MESSAGE_KEY, "message shown when crossed");
        parameters.addInt(POWERUP_KEY, "power-up kind, -1 for none");
        parameters.addVector(POSITION_KEY, "position");
        parameters.addMatrix(ORIENTATION_KEY, "orientation");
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

    public void onStart() {}

    public void handleParameter(String parameter, Object value) {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    private int gateNumber;
    private int order;
    private String message;
    /**
     * Set only when the gate was registered; onRemove uses it to unregister.
     */
    private GateRegistry registry;
}
