/*
 * Mesh actor whose render call only adds its actor node to the scene renderer; its script,
 * release, load and unload hooks are empty.
 */
package unnamed;

public class LabelledNode extends MeshActor {

	private String name;

	public LabelledNode(VfsManager manager, String name) {
		super(manager, null, name);
	}

	public void onInitScripts() {
	}

	public void onRelease() {
	}

	public void render(SceneRenderer renderer) {
		renderer.addNode(actorNode);
	}

	public void unload() {
	}

	public void load() {
	}


}
