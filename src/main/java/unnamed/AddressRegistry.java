/*
 * Keeps a synchronized map from comparable keys to network addresses and tells the owning client
 * to refresh whenever the set of keys actually changes. A duplicate add and a remove of an absent
 * key both leave the map alone and skip the refresh. The clear method empties the map without
 * logging or refreshing.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import network.ExtendedInetCommunicationAddress;

public class AddressRegistry {
    public AddressRegistry(NetworkClient a) {
        owner = a;
    }
    
    /**
     * The first address stored for a key wins. A later add with the same key returns before
     * logging, so the owner is not refreshed.
     */
    public synchronized void add(ExtendedInetCommunicationAddress e, Comparable c) {
        if (entries.containsKey(c)) {
            return;
        } else {
            LogRegistry.logForObject("events", this, "add ".concat(String.valueOf(String.valueOf(c))));
            entries.put(c, e);
            owner.refresh();
            return;
        }
    }
    
    /**
     * The removal is logged even when the key is absent, but the owner is refreshed only if an
     * entry was really removed.
     */
    public synchronized void remove(Comparable c) {
        LogRegistry.logForObject("events", this, "remove ".concat(String.valueOf(String.valueOf(c))));
        if (entries.containsKey(c)) {
            entries.remove(c);
            owner.refresh();
        }
    }
    
    public synchronized boolean contains(Comparable c) {
        return entries.containsKey(c);
    }
    
    public synchronized int size() {
        return entries.size();
    }
    
    public synchronized void clear() {
        entries.clear();
    }
    
    /**
     * Each element is a Map.Entry whose key is the Comparable and whose value is the
     * ExtendedInetCommunicationAddress.
     */
    public Iterator iterator2() {
        return entries.entrySet().iterator();
    }
    
    private Map entries = new HashMap();
    private NetworkClient owner;
}
