/*
 * Widget that owns child widgets, an optional backdrop and a layout, and sizes itself around them.
 * allComponents holds every added child, and visibleChildren holds the visible subset. The layout
 * reads visibleChildren by reference. Adding, removing, reordering or refreshing only marks the
 * layout dirty. The actual layout runs in onRelease after children and backdrop are released. An
 * explicit width or height setter turns off auto sizing, so doLayout then keeps that size instead
 * of growing to fit the children.
 */
package unnamed;

import java.util.ArrayList;

public class ComponentContainer extends Widget {
    /**
     * Same list object is handed to the layout and returned by getChildren, so changes here are
     * seen there.
     */
    private ArrayList visibleChildren;
    private ArrayList allComponents;
    private AbstractLayout layout;
    private boolean packed;
    private boolean widthAuto;
    private boolean heightAuto;
    private boolean layoutDirty;
    private Widget backdrop;
    private float paddingY;
    private float paddingX;

    public ComponentContainer(VfsManager vfsManager) {
        super(vfsManager);
        visibleChildren = new ArrayList();
        allComponents = new ArrayList();
        packed = false;
        layoutDirty = false;
        widthAuto = true;
        heightAuto = true;
    }

    public void onUpdate() {
    }

    /**
     * A hidden container initialises neither its backdrop nor its children.
     */
    public void onInit() {
        if (!isVisible()) {
            return;
        }
        if (backdrop != null) {
            backdrop.onInit();
        }
        for (int i = 0; i < visibleChildren.size(); i++) {
            Widget component = (Widget) visibleChildren.get(i);
            component.onInit();
        }
    }

    public void addComponent(Widget component) {
        addComponentWithConstraint(component, null);
    }

    public void addComponentAt(Widget component, int i) {
        addComponentWithConstraint(component, new Integer(i));
    }

    /**
     * Needs a parent window (asserted). A component already present is ignored. The constraint is
     * kept as user data: null from addComponent, an Integer index from addComponentAt.
     */
    public void addComponentWithConstraint(Widget component, Object obj) {
        assert getParent() != null : "Can not add a component in a container without window";
        if (!allComponents.contains(component)) {
            component.setUserData(obj);
            allComponents.add(component);
            // Only a component that is already visible joins visibleChildren and thus the layout.
            setVisibleChild(component, component.isVisible());
            component.setListener(this);
            component.setParent(getParent());
            component.setNode(getParent().getNode());
            component.onUpdate();
            markDirty2();
        }
    }

    /**
     * Any previous backdrop gets onRender and is dropped. The new one sits one layout mode below
     * the container, at offset 0, sized to the container's current width and height.
     */
    public void setBackground(Widget component) {
        assert getParent() != null : "Can not add a component in a container without window";
        if (backdrop != null) {
            backdrop.onRender();
            backdrop = null;
        }
        backdrop = component;
        component.setListener(this);
        component.setParent(getParent());
        component.setNode(getParent().getNode());
        component.markDisposed();
        component.onUpdate();
        component.setLayoutMode(getLayoutMode() - 1);
        component.setOffsetX(0.0f);
        component.setOffsetY(0.0f);
        component.setWidthFixed(getWidth());
        component.setHeightFixed(getHeight());
    }

    public Widget getBackground() {
        return backdrop;
    }

    /**
     * Calls onRender on the child, then detaches it from both lists, the listener, parent and
     * node; unknown components are ignored.
     */
    public void removeComponent(Widget component) {
        if (allComponents.contains(component)) {
            component.onRender();
            allComponents.remove(component);
            visibleChildren.remove(component);
            component.setListener((ComponentContainer) null);
            component.setParent((HudScreen) null);
            component.setNode((HudWindowScene) null);
            markDirty2();
        }
    }

    /**
     * Detaches the old layout from the child list before the new one takes it over.
     */
    public void setLayout(AbstractLayout layout) {
        if (this.layout != null) {
            this.layout.setEntries((ArrayList) null);
        }
        this.layout = layout;
        this.layout.setEntries(visibleChildren);
        layout.setTarget(this);
    }

    /**
     * Releases the backdrop, then every child through removeComponent.
     */
    public void onRender() {
        if (backdrop != null) {
            backdrop.onRender();
            backdrop = null;
        }
        removeAll();
    }

    public void removeAll() {
        // Always removes index 0, because removeComponent shrinks the list each time.
        while (!allComponents.isEmpty()) {
            removeComponent((Widget) allComponents.get(0));
        }
        visibleChildren.clear();
    }

    public void setWidthAuto(boolean value) {
        widthAuto = value;
    }

    public void setHeightAuto(boolean value) {
        heightAuto = value;
    }

    /**
     * Children and backdrop go first, so their sizes are current when the dirty layout is
     * recomputed.
     */
    public void onRelease() {
        for (int i = 0; i < visibleChildren.size(); i++) {
            ((Widget) visibleChildren.get(i)).onRelease();
        }
        if (backdrop != null) {
            backdrop.onRelease();
        }
        // doLayout calls the layout without a null check, so setLayout must have run before a
        // dirty container is released.
        if (layoutDirty) {
            doLayout();
        }
    }

    public void refreshLayout() {
        super.refreshLayout();
        markDirty2();
        for (int i = 0; i < visibleChildren.size(); i++) {
            Widget component = (Widget) visibleChildren.get(i);
            component.refreshLayout();
        }
    }

    /**
     * Each explicit size setter clears the auto flag so doLayout stops overwriting that dimension.
     */
    public void setWidthFixed(float value) {
        super.setWidthFixed(value);
        widthAuto = false;
    }

    public void setWidthRelative(float value) {
        super.setWidthRelative(value);
        widthAuto = false;
    }

    public void setWidthRatio(float fraction, float scale) {
        super.setWidthRatio(fraction, scale);
        widthAuto = false;
    }

    public void setHeightFixed(float value) {
        super.setHeightFixed(value);
        heightAuto = false;
    }

    public void setHeightRelative(float value) {
        super.setHeightRelative(value);
        heightAuto = false;
    }

    public void setHeightRatio(float fraction, float scale) {
        super.setHeightRatio(fraction, scale);
        heightAuto = false;
    }

    public void setPaddingY(float value) {
        paddingY = value;
    }

    public void setPaddingX(float value) {
        paddingX = value;
    }

    /**
     * Width less padding on both sides, e.g. width 100 with paddingX 8 gives 84.
     */
    public float getInnerWidth() {
        return getWidth() - 2 * paddingX;
    }

    public float getInnerHeight() {
        return getHeight() - 2 * paddingY;
    }

    /**
     * Keeps the backdrop the same size as the container.
     */
    protected void onSizeChanged() {
        super.onSizeChanged();
        if (backdrop != null) {
            backdrop.setWidthFixed(getWidth());
            backdrop.setHeightFixed(getHeight());
        }
    }

    public void setVisibleChild(Widget component, boolean flag) {
        if (flag) {
            if (!visibleChildren.contains(component)) {
                visibleChildren.add(component);
            }
        } else {
            visibleChildren.remove(component);
        }
    }

    public void markDirty2() {
        layoutDirty = true;
    }

    public void setPositionDirect(float x, float y) {
        setPosition(x, y);
        // Position is truncated to whole units, e.g. 10.7 becomes 10; the backdrop gets the outer
        // corner, and every child gets the same inner corner inset by the padding.
        float px = (int) getPosX();
        float py = (int) getPosY();
        if (backdrop != null) {
            backdrop.setPosition(px, py);
        }
        float innerX = px + paddingX;
        float innerY = py + paddingY;
        for (int i = 0; i < visibleChildren.size(); i++) {
            Widget component = (Widget) visibleChildren.get(i);
            component.setPositionDirect(innerX, innerY);
        }
    }

    /**
     * Moves a visible child to index 0 of the laid-out list; hidden or unknown components are left
     * alone.
     */
    public void moveToFront(Widget component) {
        if (visibleChildren.contains(component)) {
            visibleChildren.remove(component);
            visibleChildren.add(0, component);
            markDirty2();
        }
    }

    /**
     * Keeps the backdrop one layout mode below the container.
     */
    public void setLayoutMode(int value) {
        super.setLayoutMode(value);
        if (backdrop != null) {
            backdrop.setLayoutMode(value - 1);
        }
    }

    public ArrayList getChildren() {
        return visibleChildren;
    }

    /**
     * An auto dimension starts from 0, a fixed one from the inner size; both are passed to the
     * layout before the children's extents are read.
     */
    private void doLayout() {
        float maxWidth = 0.0f;
        float maxHeight = 0.0f;
        if (!widthAuto) {
            maxWidth = getInnerWidth();
        }
        if (!heightAuto) {
            maxHeight = getInnerHeight();
        }
        layout.setPosition(maxWidth, maxHeight);
        for (int i = 0; i < visibleChildren.size(); i++) {
            Widget component = (Widget) visibleChildren.get(i);
            float right = component.getOffsetX() + component.getWidth();
            float bottom = component.getOffsetY() + component.getHeight();
            // Deferred children do not count towards the size. E.g. children whose right edges are
            // 60 and 40 give width 60, and with a backdrop and paddingX 5 it becomes 70.
            if (!component.isDeferred()) {
                if (right > maxWidth) {
                    maxWidth = right;
                }
                if (bottom > maxHeight) {
                    maxHeight = bottom;
                }
            }
        }
        if (backdrop != null) {
            maxWidth += 2 * paddingX;
            maxHeight += 2 * paddingY;
        }
        if (widthAuto) {
            // Calls the superclass setters directly so the auto flags stay set for the next
            // layout.
            super.setWidthFixed(maxWidth);
        }
        if (heightAuto) {
            super.setHeightFixed(maxHeight);
        }
        layoutDirty = false;
    }
}
