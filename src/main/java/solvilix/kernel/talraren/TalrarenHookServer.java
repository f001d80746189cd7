/*
 * Relays kernel notifications about a group, role and community triple to the listeners registered
 * for that triple. Listeners sit in nested maps keyed by group, then role, then community, ending
 * in a list without duplicates. k() hands two KernelMessage objects to a() and publishes this
 * object under /sys/servers; c() removes that node and expects the registry to be empty by then.
 * addListener stores a listener and calls it for each address b() returns. processMessages passes
 * every message with code 6 to the listeners found for its trio.
 */
package solvilix.kernel.talraren;

import java.util.HashMap;

import talraren.kernel.AGRTrio;
import talraren.kernel.AbstractAgent;
import talraren.kernel.AgentAddress;
import talraren.kernel.Kernel;
import talraren.kernel.KernelMessage;

import unnamed.VfsManager;
import unnamed.AddressedMessageListener;

public class TalrarenHookServer extends AbstractAgent {
    
    public static final int SLOT_COUNT = 2;
    
    public static final int SLOT_GROUP = 0;
    
    public static final int SLOT_ROLE = 1;
    
    /**
     * Each slot maps group to role to community to an ArrayList of listeners.
     */
    private HashMap[] registry;
    
    {
        registry = new HashMap[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            registry[i] = new HashMap();
        }
    }
    
    private VfsManager context;
    
    private Kernel kernel;
    
    public TalrarenHookServer(VfsManager context, Kernel kernel) {
        this.context = context;
        this.kernel = kernel;
    }
    
    public void k() { // activated by the kernel: asks for the role notices, registers the hook server
        AgentAddress address = h("system","kernel");
        assert address != null;
        a(address, new KernelMessage(22, 6));
        a(address, new KernelMessage(22, 7));
        context.getServices().createNode("/sys/servers/talraren_hook_server", this);
    }
    
    public void c() { // ended by the kernel
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Checked only with assertions enabled: every listener that was added must have been
            // removed first.
            assert registry[i].isEmpty();
        }
        context.getServices().deleteNode("/sys/servers/talraren_hook_server", true, true);
    }
    
    public void addListener(String group, String role, String community, AddressedMessageListener listener) {
        // While holding the kernel's monitor, the listener is stored first and then called once
        // for each element of the array b() returns for the same triple.
        synchronized (kernel) {
            addEntry(SLOT_GROUP, group, role, community, listener);
            AgentAddress[] addresses = b(group, role, community);
            for (int i = 0; i < addresses.length; i++) {
                listener.receiveAddressedMessage(group, role, community, addresses[i]);
            }
        }
    }
    
    public void removeListener(String group, String role, String community, AddressedMessageListener listener) {
        removeEntry(SLOT_GROUP, group, role, community, listener);
    }
    
    public void processMessages() {
        while (!e()) {
            KernelMessage message = (KernelMessage)q();
            if (message.a() == 6) {
                AGRTrio trio = (AGRTrio)message.b();
                // The trio's d(), b() and a() values serve as the group, role and community keys;
                // null means nothing is registered.
                java.util.ArrayList list = getEntries(SLOT_GROUP, trio.d(), trio.b(), trio.a());
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        ((AddressedMessageListener)list.get(i)).receiveAddressedMessage(trio.d(), trio.b(), trio.a(), trio.c());
                    }
                }
            } else if (message.a() == 7) {
            }
        }
    }
    
    /**
     * Creates any missing level on the way down. contains uses equals, so adding the same listener
     * twice for one triple leaves a single entry. Example: adding L for (g, r, c) twice gives
     * registry[0] = {g: {r: {c: [L]}}}.
     */
    private void addEntry(int whichSlot, String name, String roleNamePath, String communityName, Object obj) {
        HashMap gMap = (HashMap) registry[whichSlot].get(name);
        if (gMap == null) {
            gMap = new HashMap();
            registry[whichSlot].put(name, gMap);
        }
        HashMap rMap = (HashMap) gMap.get(roleNamePath);
        if (rMap == null) {
            rMap = new HashMap();
            gMap.put(roleNamePath, rMap);
        }
        java.util.ArrayList list = (java.util.ArrayList) rMap.get(communityName);
        if (list == null) {
            list = new java.util.ArrayList();
            rMap.put(communityName, list);
        }
        if (!list.contains(obj)) {
            list.add(obj);
        }
    }
    
    private void removeEntry(int whichSlot, String name, String roleNamePath, String communityName, Object obj) {
        HashMap gMap = (HashMap) registry[whichSlot].get(name);
        if (gMap == null) {
            return;
        }
        HashMap rMap = (HashMap) gMap.get(roleNamePath);
        if (rMap == null) {
            return;
        }
        java.util.ArrayList list = (java.util.ArrayList) rMap.get(communityName);
        if (list == null) {
            return;
        }
        // Empty levels are pruned bottom-up, so removing the last listener of (g, r, c) also drops
        // c, then r, then g once nothing else remains under them.
        list.remove(obj);
        if (list.isEmpty()) {
            rMap.remove(communityName);
        }
        if (rMap.isEmpty()) {
            gMap.remove(roleNamePath);
        }
        if (gMap.isEmpty()) {
            registry[whichSlot].remove(name);
        }
    }
    
    /**
     * Returns the registry's own list, not a copy, or null when any level is missing.
     */
    private java.util.ArrayList getEntries(int whichSlot, String name, String roleNamePath, String communityName) {
        HashMap gMap = (HashMap) registry[whichSlot].get(name);
        if (gMap == null) {
            return null;
        }
        HashMap rMap = (HashMap) gMap.get(roleNamePath);
        if (rMap == null) {
            return null;
        }
        return (java.util.ArrayList) rMap.get(communityName);
    }
    
    public static Class mhsClass;
    
    public static Class loadClass(String arg) {
        try {
            return Class.forName(arg);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
