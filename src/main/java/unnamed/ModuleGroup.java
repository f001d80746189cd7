/*
 * Base for a module group: it owns a StateStack of child GameModules, steps them every frame and
 * attaches or detaches itself as the stack becomes idle or empty. addChild adds each child's
 * update interval to load. onContactStay adds each staying child's interval to a running total and
 * passes that total to the module manager as progress. The module manager comes from the service
 * tree, so the context must be set first, as the constructor does.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ModuleGroup extends ManagedComponent implements ContactListener {
    private StateStack children;
    private ModuleManager manager;
    private VfsManager context;
    private boolean active;
    private String name;
    private float load;

    /**
     * accumulated only grows; it sums update intervals from contact-stay callbacks and is the base
     * that reportLoad adds to.
     */
    private float accumulated;
    private int count;
    private int hits;

    public ModuleGroup(VfsManager context) {
        children = new StateStack(this);
        this.context = context;
        this.manager = (ModuleManager) getContext().getServices().getNodeValue("/elmeno/manager/module_manager");

        // Clean up class name
        this.name = this.getClass().getName();
        // Keeps only the simple class name for log lines, e.g. "a.b.RaceGroup" becomes
        // "RaceGroup"; a name with no dot is kept whole.
        int p = this.name.lastIndexOf('.');
        if(p >= 0) {
            this.name = this.name.substring(p+1, name.length());
        }
    }

    public VfsManager getContext() {
        return context;
    }

    public abstract void tick();

    public void addChild(GameModule module) {
        // load is the sum of the update intervals of every child added, e.g. children at 0.1 and
        // 0.5 give 0.6.
        load += module.getUpdateInterval();
        hits++;

        // The child is linked to this group before it is pushed, so the group receives its contact
        // callbacks.
        module.setProgressBar(this);
        children.addAction(module);
    }

    public void propagate(String message) {
        ArrayList children = this.children.getActions();
        for(int i = 0; i < children.size(); i++) {
            GameModule module = (GameModule) children.get(i);
            // Every child must already be attached when a message is propagated; this is checked
            // only when assertions are on.
            assert module.isAttached();
            module.handleMessage(message);
        }
    }

    public void onContactEnd(ManagedComponent other) {
    }

    public void onContactStay(ManagedComponent other) {
        accumulated += ((GameModule) other).getUpdateInterval();
        manager.advanceProgress(accumulated);
    }

    public void onContactBegin(ManagedComponent other) {
    }

    public void onContactStop(ManagedComponent other) {
    }

    public float getLoad() {
        return load;
    }


    /*====================== Module Group Actions ======================*/

    public void onCreate() {
        log("building...");
        children.runCurrent();
    }

    public void onAttach() {
    }

    public void onFrame() {
        // The stack is stepped first, so the attach and detach checks see its state after this
        // frame; an idle stack attaches the group and an empty one detaches it.
        children.step();

        if(!isAttached() && children.isIdle()) {
            attach();
        }
        if(!isDetached() && children.isEmpty()) {
            detach();
        }
    }

    public void onRelease() {
        log("releasing...");
        children.interrupt();
    }

    public void onDetach() {
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    /*====================== Internal Methods ======================*/

    public void reportLoad(float amount) {
        // Reports progress as the running total plus amount but does not store amount, so later
        // reports start again from accumulated.
        manager.advanceProgress(accumulated + amount);
    }

    private void log(String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[info]  ").append("Module group '").append(name);
        buffer.append("' : ").append(message);
        System.out.println(buffer);
    }
}
