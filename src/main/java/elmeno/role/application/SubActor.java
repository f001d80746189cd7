/*
 * Abstract base for a numbered unit run by a LocalActorLauncher. Subclasses supply the message,
 * activate, initialize and update callbacks, while this class keeps a property map and forwards
 * sending, stopping and liveness checks to the launcher. init must run before send, stop, getPath,
 * isAlive, isRunning or getAddress, because the launcher, slot and name are only set there.
 */
package elmeno.role.application;

import java.util.HashMap;

import solvilix.kernel.ActorAddress;

import unnamed.VfsManager;

import elmeno.role.Property;
import elmeno.role.PropertySupplier;

public abstract class SubActor implements PropertySupplier
{
    /**
     * Keyed by each property's runtime class, so a lookup must use that exact class; a supertype
     * or interface finds nothing.
     */
    private HashMap properties;
    private int slot;
    private boolean stopped;
    private VfsManager context;
    private LocalActorLauncher launcher;
    private String name;
    
    public SubActor(final VfsManager context) {
        this.properties = new HashMap();
        this.stopped = false;
        this.context = context;
    }
    
    public VfsManager getContext() {
        return this.context;
    }
    
    public int getSlot() {
        return this.slot;
    }
    
    public LocalActorLauncher getLauncher() {
        return this.launcher;
    }
    
    public void send(final Object message, final boolean useReliable) {
        this.launcher.send(this.getSlot(), message, useReliable);
    }
    
    /**
     * The assert only fires with assertions enabled; otherwise a second property of the same class
     * silently replaces the first.
     */
    public void addProperty(final Property property) {
        assert !this.properties.containsKey(property.getClass());
        this.properties.put(property.getClass(), property);
    }
    
    public abstract void onMessage(final Object p0);
    
    public void stop() {
        if (this.stopped) {
            return;
        }
        // Set before calling the launcher, so any later stop returns early and the launcher is
        // notified only once.
        this.stopped = true;
        this.launcher.stopSubActor(this.getSlot());
    }
    
    public abstract void activate();
    
    public abstract void initialize();
    
    public abstract void update();
    
    public String getPath() {
        return this.name;
    }
    
    public boolean isAlive() {
        return this.launcher.isAlive();
    }
    
    public boolean isRunning() {
        return this.launcher.isRunning();
    }
    
    public boolean isReady() {
        return true;
    }
    
    /**
     * Returns null when no property of exactly this class was added.
     */
    public Property getProperty(final Class type) {
        return (Property) this.properties.get(type);
    }
    
    public boolean hasProperty(final Class type) {
        return this.properties.containsKey(type);
    }
    
    public void init(final LocalActorLauncher launcher, final int number) {
        this.launcher = launcher;
        this.slot = number;
        // Path is the launcher name, a dash and the slot, so launcher "main" with number 2 yields
        // "main-2".
        this.name = new StringBuffer().append(launcher.getName()).append("-").append(number).toString();
    }
    
    public ActorAddress getAddress() {
        return this.launcher.getActor().getAddress();
    }
    
    public boolean isStopped() {
        return this.stopped;
    }
}
