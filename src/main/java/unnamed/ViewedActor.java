/*
 * A scene renderer that draws only once it knows the current view. onEnter asks the view manager
 * for its status and passes any non-null result to handle, which stores it. renderFrame returns
 * without drawing while no view is stored, and resetTransform copies the stored view's matrix into
 * the transform.
 */
package unnamed;

import elmeno.server.maths.Vector3D;

/**
 * Scene renderer that is rendered according to the global view.
 *
 */
public abstract class ViewedActor extends SceneRenderer implements
                                                                     EventHandler {

    public ViewedActor(VfsManager ctx, String name) {
        super(ctx, name);
    }

    /**
     * If the view manager has no status yet, view stays null until a later handle call sets it.
     */
    public void onEnter() {
        super.onEnter();
        ViewManager vm = (ViewManager)getGame().getServices().
                getNodeValue("/elmeno/manager/view_manager");
        NamedComponent view = vm.getStatus();
        if(view != null) {
            handle(view);
        }
    }

    public void handle(NamedComponent view) {
        this.view = view;
    }

    public String getViewName() {
        if(view == null) return null;
        return view.getName();
    }

    /**
     * With no view stored, nothing is drawn for this frame.
     */
    public void renderFrame(int w, int h) {
        if(view == null) {
            return;
        }
        super.renderFrame(w, h);
    }

    /**
     * This has no null check, so calling it before a view has been stored throws
     * NullPointerException.
     */
    protected void resetTransform() {
        transform.setMatrix(view.getTransform());
    }

    protected Vector3D getViewPosition() {
        assert view != null;
        return view.getPosition();
    }

    /**
     * Set by handle and read by subclasses; it is null until a view has been received.
     */
    protected NamedComponent view;

    private static final int BUFFER_SIZE = 1024;
    private static final int MAX_RETRIES = 8;
    private static final float SPEED_LIMIT = 175;
    private static final float MAX_RANGE = 3000;
    private static final float MAX_DISTANCE = 8000;
}
