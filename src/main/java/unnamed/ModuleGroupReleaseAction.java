/*
 * When applied to a ModuleManager, this action asserts that the manager holds a delegate for its
 * module group. The stack trace captured at construction goes into the failure message, so the
 * code that built the action can be found.
 */
package unnamed;

import bugtracker.BugTracker;

public class ModuleGroupReleaseAction extends FloatScaledHandler {
    public ModuleGroupReleaseAction(final float priority, final Class moduleGroup) {
        super(priority);
        this.moduleGroup = moduleGroup;
        // The trace is captured on every construction, because only here does it show the creating
        // call site.
        this.creationTrace = BugTracker.stackTraceToString(new Exception());
    }

    public void apply(final ModuleManager t) {
        final boolean result = t.hasDelegate(this.moduleGroup);
        // With assertions disabled, apply only queries hasDelegate and ignores the result.
        assert result : "Unable to release module group '" + this.moduleGroup + "' from action built at " + this.creationTrace;
    }

    public static Class classForName(final String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException t) {
            throw new NoClassDefFoundError(t.getMessage());
        }
    }

    private Class moduleGroup;
    private String creationTrace;
    private static final boolean assertionsDisabled;
    public static Class selfClass;

    static {
        // Resolves and caches the class object, then records whether assertions are enabled for
        // it.
        assertionsDisabled = !((ModuleGroupReleaseAction.selfClass != null) ? ModuleGroupReleaseAction.selfClass : (ModuleGroupReleaseAction.selfClass = classForName("unnamed.ModuleGroupReleaseAction"))).desiredAssertionStatus();
    }
}
