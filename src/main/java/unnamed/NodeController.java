/*
 * Scene node that links a world to a view. A wrapper around the view also serves as the bounds,
 * and a slot graph receives handled events and supplies the parent.
 */
package unnamed;

public class NodeController extends SceneNode {
	private World world;
	private NodeSlots graph = new NodeSlots(this);
	private ComponentGroup viewController;

	public NodeController(World world, ComponentHolder view) {
		this.world = world;
		viewController = new ComponentGroup(view);
		bounds = viewController;
	}

	public World getWorld() {
		return world;
	}

	public ComponentHolder getView() {
		return viewController.getOwner();
	}

	public void detach() {
		// Ticks the slot graph before detaching the view wrapper.
		graph.tick();
		viewController.detach();
	}

	public void handle(EnvironmentNode event) {
		graph.attach(event);
	}

	public SceneNode getParent() {
		return graph.getNode();
	}
}
