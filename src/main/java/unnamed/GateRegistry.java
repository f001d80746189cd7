/*
 * Keeps gates keyed by a zero-based index and publishes itself at /sys/servers/gate_server in the
 * service tree when constructed. unregisterServer deletes that node.
 */
package unnamed;

import java.util.HashMap;

import elmeno.role.application.Gate;

public class GateRegistry {

    private VfsManager context;

    private HashMap gates = new HashMap();

    public GateRegistry(VfsManager context) {
		this.context = context;
        context.getServices().createNode("/sys/servers/gate_server", this);
    }

	public void registerGate(Gate gate) {
		// The key is the gate number minus one: gate 1 is stored under 0, and getGate(0) returns
		// it.
		Integer gateInt = new Integer(gate.getGateNumber() - 1);
        assert (! gates.containsKey(gateInt));
        gates.put(gateInt, gate);
	}

	public void unregisterGate(Gate gate) {
	    Integer gateInt = new Integer(gate.getGateNumber() - 1);
        assert (gates.containsKey(gateInt));
        gates.remove(gateInt);
	}
	
	public void unregisterServer() {
		context.getServices().deleteNode("/sys/servers/gate_server", true, true);
	}

    public Gate getGate(int nb) {
        return (Gate) gates.get(new Integer(nb));
    }
}
