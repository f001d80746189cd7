/*
 * Tracks the running and paused items of a node placed in an octree, and derives its active state
 * from whether either list holds anything. Running items are loaded and unloaded as they come and
 * go, while paused items are activated and deactivated. Each change calls updateActiveState, which
 * notifies the attached OctreeView and the onActivate or onDeactivate hooks when the node flips
 * between empty and non-empty. attachTo must come before the first item is added, and
 * setStateListener before setVisible.
 */
package unnamed;

import java.util.ArrayList;

import n4java.NIndexedOctElement;
import n4java.NOctElement;
import n4java.NOctree;

public abstract class SpatialNode {
    protected NIndexedOctElement octElement;
    protected NOctree   octree;
    
    protected ArrayList runningItems = new ArrayList ();
    protected ArrayList pausedItems = new ArrayList ();
    
    /**
     * After every list change, updateActiveState leaves this true exactly when at least one list
     * is non-empty.
     */
    private boolean active = false;
    private OctreeView manager;
    private String name;
    private VfsManager context;
    private OctreeElementRegistry stateListener;
    private int layer;
    
    public static Class spatialNodeClass;

public SpatialNode(VfsManager context) {
super();
octElement = new NIndexedOctElement();
this.context = context;
}

public VfsManager getContext() {
return context;
}

/**
 * The layer is written to the oct element's index as well as kept locally for getLayer.
 */
public void setLayer(short layer) {
octElement.setIndex(layer);
this.layer = layer;
}

public int getLayer() {
return layer;
}

/**
* Sets the visibility state of the spatial node.
* 
* @param visible new visibility state
*/
public void setVisible(boolean visible) {
// Delegates to the state listener, which must have been set with setStateListener, or this throws.
stateListener.setActive(this, visible);
}

/**
* Called when the first running or paused item is attached to this spatial node.
*
*/
abstract public void onActivate();

/**
* Called when the last running and paused item has been removed from this spatial node.
*
*/
abstract public void onDeactivate();

/**
* Called to update the state of the object.
*/
abstract public void update();

/**
* Removes all running and paused items from the spatial node. 
* 
*/
public void removeAllItems() {
for (int i=0;i<runningItems.size();i++) {
EnableableComponent item = (EnableableComponent)runningItems.get(i);
item.unload();
}
// Paused items are unloaded here too, unlike removePausedItem, which deactivates them.
for (int i=0;i<pausedItems.size();i++) {
EnableableComponent item = (EnableableComponent)pausedItems.get(i);
item.unload();
}

runningItems.clear();
pausedItems.clear();
// With both lists empty, this deactivates a node that was active, which the assertion below
// expects; the oct element is then released.
updateActiveState();

assert(!active);
octElement.release();
}

public void addRunningItem(EnableableComponent item) {
// The containment checks run only with assertions enabled; otherwise a duplicate is added and
// loaded twice.
assert(!runningItems.contains(item));
runningItems.add(item);
item.load();
updateActiveState();
}

public void removeRunningItem(EnableableComponent item) {
assert(runningItems.contains(item));
runningItems.remove(item);
item.unload();
updateActiveState();
}

public void addPausedItem(EnableableComponent item) {
assert(!pausedItems.contains(item));
pausedItems.add(item);
item.activate();
updateActiveState();
}

public void removePausedItem(EnableableComponent item) {
assert(pausedItems.contains(item));
pausedItems.remove(item);
item.deactivate();
updateActiveState();
}

public void dispatchToRunning(SceneRenderer renderer) {
for (int i=0;i<runningItems.size();i++) {
EnableableComponent item = (EnableableComponent)runningItems.get(i);
item.render(renderer);
}
}

public void dispatchToPaused(SceneRenderer renderer) {
for (int i=0;i<pausedItems.size();i++) {
EnableableComponent item = (EnableableComponent)pausedItems.get(i);
item.render(renderer);
}
}

public void attachTo(OctreeView manager) {
this.manager = manager;
octree = manager.getOctree();
// Re-evaluates state against the new manager; adding an item before this call reaches manager
// while it is still null.
updateActiveState();
}

public NOctElement getOctElement() {
return octElement;
}

public void setStateListener(OctreeElementRegistry stateListener) {
this.stateListener = stateListener;
}

/**
 * Activation notifies the manager before onActivate, while deactivation runs onDeactivate before
 * the manager. Example: adding the first running item to an empty node makes it active; removing
 * it later, with no paused items, makes it inactive again.
 */
private void updateActiveState() {
if (active && runningItems.isEmpty() && pausedItems.isEmpty()) {
active = false;
onDeactivate();
manager.deactivate(this);
} else if (!active && !(runningItems.isEmpty() && pausedItems.isEmpty())) {
active = true;
manager.activate(this);
onActivate();
}
}

/**
 * Wraps a missing class as NoClassDefFoundError, an unchecked error, so callers need no try block.
 */
public static Class classForName(String name) {
    try {
          return Class.forName(name) ;
    } catch(ClassNotFoundException e ) {
          throw new NoClassDefFoundError(e.getMessage()) ;
    }
}
}
