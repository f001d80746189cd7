/*
 * Thread subclass that sends any Throwable from its work to BugTracker.reportException instead of
 * letting it escape. Constructors taking a Tickable wrap it in a Runnable that calls tick() inside
 * a try/catch and set hasRunnable, so run() defers to Thread.run and that Runnable. Constructors
 * without a Tickable leave hasRunnable false, and run() then calls runTask() under the same catch.
 * run is final, so subclasses supply their work by overriding runTask.
 */
package unnamed;

import bugtracker.BugTracker;

public class ProtectedThread extends Thread {

    private Tickable task;

    public ProtectedThread() {
    }

    public ProtectedThread(Tickable task) {
        // The anonymous Runnable copies task into its own field through its instance initializer.
        // Each Tickable constructor repeats this wrapper and differs only in which Thread
        // constructor receives it.
        super(new Runnable() {

            public void run() {
                try {
                    tickable.tick();
                } catch (Throwable e) {
                    BugTracker.reportException(e);
                }
            }

            private Tickable tickable;

            {
                tickable = task;
            }
        });
        // Tells run() that Thread.run has a target to execute; without this flag, run() would call
        // runTask instead.
        hasRunnable = true;
    }
    
    public ProtectedThread(Tickable task, String name) {
        super(new Runnable() {

            public void run() {
                try {
                    tickable.tick();
                } catch (Throwable e) {
                    BugTracker.reportException(e);
                }
            }

            private Tickable tickable;

            {
                tickable = task;
            }
        }, name);
        hasRunnable = true;
    }
    
    public ProtectedThread(String name) {
        super(name);
    }
    
    public ProtectedThread(ThreadGroup group, Tickable task) {
        super(group, new Runnable() {

            public void run() {
                try {
                    tickable.tick();
                } catch (Throwable e) {
                    BugTracker.reportException(e);
                }
            }

            private Tickable tickable;

            {
                tickable = task;
            }
        });
        hasRunnable = true;
    }
    
    public ProtectedThread(ThreadGroup group, Tickable task, String name) {
        super(group, new Runnable() {

            public void run() {
                try {
                    tickable.tick();
                } catch (Throwable e) {
                    BugTracker.reportException(e);
                }
            }

            private Tickable tickable;

            {
                tickable = task;
            }
        }, name);
        hasRunnable = true;
    }
    
    public ProtectedThread(ThreadGroup group, Tickable task, String name, long stackSize) {
        super(group, new Runnable() {

            public void run() {
                try {
                    tickable.tick();
                } catch (Throwable e) {
                    BugTracker.reportException(e);
                }
            }

            private Tickable tickable;

            {
                tickable = task;
            }
        }, name, stackSize);
        hasRunnable = true;
    }
    
    public ProtectedThread(ThreadGroup group, String name) {
        super(group, name);
    }    
    
    /**
     * Both branches catch every Throwable, Errors included, so the thread ends normally after
     * reporting.
     */
    public final void run() {
        if (hasRunnable) {
            super.run();
        } else {
            try {
                runTask();
            } catch (Throwable e) {
                BugTracker.reportException(e);
            }
        }
    }
    
    public void runTask() {
        if(task != null) {
            task.tick();
        }
    }
    
    /**
     * Prefixes Thread's own description, giving for example ProtectedThread[name,priority,group].
     */
    public String toString() {
        return (new StringBuilder("Protected")).append(super.toString()).toString();
    }

    /**
     * Defaults to false; only the Tickable constructors set it.
     */
    private boolean hasRunnable;
}
