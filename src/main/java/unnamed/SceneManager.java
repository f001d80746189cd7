/*
 * Element manager registered at the scene_manager path. addElement also subscribes ViewedActor
 * elements to the view manager and raises maxPriority to the largest LOD distance seen.
 * removeElement unsubscribes them.
 */
package unnamed;

// Specialised element manager that keeps
// track of the largest depth value of
// managed renderers
public class SceneManager extends ElementManager {
    private ViewManager viewManager;

    public SceneManager(VfsManager context) {
        super(context, "/elmeno/manager/scene_manager");
        // The view manager node must already exist when this manager is built.
        viewManager = (ViewManager)getContext().getServices().getNodeValue("/elmeno/manager/view_manager");
    }
	
    public void addElement(GameComponent2 object) {
        super.addElement(object);
        // Every added element is cast to SceneRenderer after the superclass has already stored it.
        SceneRenderer renderer = (SceneRenderer)object;
        if(renderer instanceof ViewedActor) {
            viewManager.addListener((ViewedActor)renderer);
        }
        // The comparison is strict and the start value is 0, so renderers with LOD distance 0 or
        // less never change the maximum.
        if(renderer.getLodDistance() > maxPriority) {
            maxPriority = renderer.getLodDistance();
        }
    }
	
    /**
     * maxPriority is not lowered on removal; it keeps the highest value seen.
     */
    public void removeElement(GameComponent2 object) {
        super.removeElement(object);
        if(object instanceof ViewedActor) {
            viewManager.removeListener((ViewedActor)object);
        }
    }
	
    public float getMaxPriority() {
        return maxPriority;
    }

    private float maxPriority = 0;

}
