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

	public void attachTo(SceneRenderer renderer) {
		renderer.addNode(actorNode);
	}

	public void onPause() {
	}

	public void onResume() {
	}


}
