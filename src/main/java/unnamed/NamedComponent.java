/*
 * Base for named components that hold a context, a transform and a position, with subclasses
 * supplying the start, activate, deactivate, update and snapshot hooks. The final tick deactivates
 * an active component first, then calls onUpdate, then releases the transform.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.server.maths.Vector3D;

public abstract class NamedComponent {
    public abstract void onStart();
    public abstract void onActivate();
    public abstract void onDeactivate();
    public abstract void onUpdate();
    public abstract Object snapshot();

public NamedComponent(VfsManager context, String name) {
    this.name = name;
    this.context = context;
}

public VfsManager getContext() {
    return context;
}

public String getName() {
    return name;
}

public Matrix44 getTransform() {
    return transform;
}

public final void tick() {
    if (active) {
        deactivate();
    }
    
    onUpdate();
    transform.release();
}

public void activate() {
    active = true;
    onActivate();
}

public void deactivate() {
    active = false;
    onDeactivate();
}

public Vector3D getPosition() {
    return position;
}

/**
 * Transform and position are created once per component, and their getters hand back these same
 * objects, so callers share them.
 */
protected Matrix44 transform = new Matrix44();
protected Vector3D position = new Vector3D();

private String name;
private boolean active = false;
private VfsManager context;
}
