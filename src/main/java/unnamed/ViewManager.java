/*
 * Holds at most one active view controller and a list of event handlers, and registers itself in
 * the services tree on construction. setView with a handler starts it; setView with null clears
 * the screen, destroys the view and drops it. deactivate expects every listener removed and no
 * view before it deletes its node.
 */
package unnamed;

import java.util.ArrayList;

public class ViewManager {

    public ViewManager( VfsManager vfsManager ) {
        this.vfsManager = vfsManager;
        vfsManager.getServices().createNode("/elmeno/manager/view_manager", this);
    }

    public ViewController getView() {
        return view;
    }

    public void deactivate() {
        assert listeners.isEmpty();
        assert view == null;
        vfsManager.getServices().deleteNode("/elmeno/manager/view_manager", true, true);
    }

    public void updateView() {
        if (view != null)
            view.update();
    }

    public NamedComponent getStatus() {
        // With no view there is no screen, so the status is null.
        if (view == null)
            return null;
        else
            return view.getScreen();
    }

    public void setView( ViewController handler ) {
        if (handler != null) {
            // The asserts forbid replacing a view directly: pass null first, then the new handler.
            assert view == null;
            view = handler;
            view.start();
        }
        else {
            assert view != null;
            view.setScreen(null);
            view.destroy();
            view = null;
        }
    }

    public void addListener( EventHandler l ) {
        listeners.add(l);
    }

    public void removeListener( EventHandler l ) {
        listeners.remove(l);
    }

    public void notifyListeners( NamedComponent event ) {
        // Handlers run in registration order; one added twice is called twice.
        for (int i=0; i<listeners.size(); ++i) {
            ((EventHandler) listeners.get(i)).handle(event);
        }
    }

    private ArrayList listeners = new ArrayList();
    private ViewController view = null;
    private VfsManager vfsManager;

    public static Class loadClass (String s) {
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    public static Class classCache;

}
