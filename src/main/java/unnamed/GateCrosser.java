/*
 * Ties a transform actor to the racer found in the supplier's RaceProperties and switches it on or
 * off from "pre_race" property events. The constructor subscribes an event box to those
 * properties. Each onUpdate call drains the queued events before doing its own update. While it is
 * unregistered, the actor skips the parent update.
 */
package unnamed;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.role.application.Racer;

public class GateCrosser extends TransformActor {
    public GateCrosser(VfsManager vm, PropertySupplier prop) {
        super(vm, prop, "gate_crosser", null, false);
        // The RaceProperties entry is found through its class object, which is cached in
        // cachedClass2 after the first lookup.
        RaceProperties prop1 = (RaceProperties) prop.getProperty(((GateCrosser.cachedClass2 == null) ?
            (GateCrosser.cachedClass2 = classForName("unnamed.RaceProperties")) : GateCrosser.cachedClass2));
        Racer r = prop1.getRacer();
        if (!assertionsDisabled && r == null) {
            throw new AssertionError();
        }
        setSecondaryRole(r);
        events.subscribeTo(prop1);
    }
    
    public void onUpdate() {
        // Every queued event is consumed, and only "pre_race" events have an effect. Their value
        // must be a Boolean, or the cast throws.
        while (events.hasEvents()) {
            PropertyEvent ev = events.pollEvent();
            if (ev.getName().equals("pre_race")) {
                // True means the race has not started yet, so the actor leaves the registry. False
                // registers it and runs the parent update right away.
                if (((Boolean) ev.getValue()).booleanValue()) {
                    unregister();
                } else {
                    register();
                    super.onUpdate();
                }
            }
        }
        // After a false "pre_race" event, the parent update can run a second time here in the same
        // call if isRegistered() then reports true.
        if (isRegistered()) {
            super.onUpdate();
        }
    }
    
    private PropertyEventBox events = new PropertyEventBox();
    private static final boolean assertionsDisabled = !(((GateCrosser.cachedClass == null) ?
        (GateCrosser.cachedClass = classForName("unnamed.GateCrosser")) : GateCrosser.cachedClass).desiredAssertionStatus());

    public static Class classForName(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
        return class1;
    }
    
    public static Class cachedClass;
    public static Class cachedClass2;
}
