/*
 * Holds named correction triples and binds remote actors to them by the name of each actor's
 * address. A correction is first registered under a key, then attached to an actor with bind and
 * detached with unbind. getCorrection looks up the binding for an actor, again by address name.
 * Two actors whose addresses share a name therefore share one binding slot.
 */
package unnamed;

import java.util.HashMap;

public class CorrectionMap {
    private HashMap correctionData = new HashMap();
    private HashMap actorCorrections = new HashMap();
    private static final boolean assertionsDisabled = !(((CorrectionMap.cachedClass == null) ?
        (CorrectionMap.cachedClass = classForName("unnamed.CorrectionMap")) : CorrectionMap.cachedClass).desiredAssertionStatus());
    
    /**
     * The first registration of a key wins. Later calls with the same key are ignored, even if
     * their values differ.
     */
    public void register(final String key, final double xValue, final double yValue, final double zValue) {
        if (!correctionData.containsKey(key)) {
            correctionData.put(key, new CorrectionData(key, xValue, yValue, zValue));
        }
    }
    
    /**
     * The assertions only run when assertions are enabled. Without them, an unlaunched actor fails
     * with a NullPointerException at the address lookup. If s names no registered correction,
     * nothing changes and any earlier binding stays. Otherwise the actor's previous binding is
     * replaced.
     */
    public void bind(String s, Actor a) {
        if (!assertionsDisabled && a.getAddress() == null) {
            throw new AssertionError("Actors must be launched before being inserted in correction classes.");
        }
        if (!assertionsDisabled && a.getAddress().isLocal()) {
            throw new AssertionError("Local actors can't be added to correction class.");
        }
        CorrectionData c = (CorrectionData) actorCorrections.get(a.getAddress().getName());
        CorrectionData d = (CorrectionData) correctionData.get(s);
        if (d != null) {
            if (c != null) {
                actorCorrections.remove(a.getAddress().getName());
            }
            actorCorrections.put(a.getAddress().getName(), d);
        }
    }
    
    /**
     * Only checks that s is registered. The actor's binding is then dropped whatever correction it
     * actually points to.
     */
    public void unbind(String s, Actor a) {
        CorrectionData d = (CorrectionData) correctionData.get(s);
        if (!assertionsDisabled && d == null) {
            throw new AssertionError();
        }
        if (actorCorrections.containsKey(a.getAddress().getName())) {
            actorCorrections.remove(a.getAddress().getName());
        }
    }
    
    /**
     * Returns null when the actor has no binding.
     */
    public CorrectionData getCorrection(Actor a) {
        return (CorrectionData) actorCorrections.get(a.getAddress().getName());
    }
    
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

    /**
     * Holds a name and three coordinates that are set once at construction and never change
     * afterwards.
     */
    public class CorrectionData {
        private String name;
        private double x;
        private double y;
        private double z;

        CorrectionData(String key, double xValue, double yValue, double zValue) {
            name = key;
            x = xValue;
            y = yValue;
            z = zValue;
        }

        public String getName()
        {
            return name;
        }

        public double getX()
        {
            return x;
        }

        public double getY()
        {
            return y;
        }

        public double getZ()
        {
            return z;
        }
    }
}
