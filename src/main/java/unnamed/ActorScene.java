package unnamed;

import n4java.Matrix44;
import n4java.NVisNode;

public class ActorScene extends ViewedActor {
	
	private OctreeManager octreeManager;
	private OctreeView actorsGroup;
	private SafeFileSystem services;
	private GraphicManager graphicManager;
	private NVisNode renderNode;
	
	private static final boolean assertionsDisabled = !(ActorScene.class).desiredAssertionStatus();
	public static Class cachedClass;

	public ActorScene(VfsManager context) {
		super(context, "actors");
	}

	public void initScene() {
		services = getContext().getServices();
		octreeManager = (OctreeManager) services.getNodeValue("/elmeno/manager/octree_manager");
		actorsGroup = new OctreeView(getContext(), "actors");
		octreeManager.add(actorsGroup);
		graphicManager = (GraphicManager) services.getNodeValue("/elmeno/manager/graphic_manager");
		renderNode = NVisNode.cast9(NamedProperties.getNode("/lib/prender"));
		if(!assertionsDisabled && renderNode == null)
			throw new AssertionError();
	}

	public void releaseScene() {
		octreeManager.remove("actors");
	}

	public void prepareScene(int width, int height, Matrix44 matrix) {
		setPerspective(width, height, 60F, GameConstants.scaleFactor, getViewTransform());
	}

	public void drawScene(int width, int height, Matrix44 matrix) {
		actorsGroup.getOctree().refresh();
		graphicManager.addScene(this);
		renderWithPerspective(actorsGroup, width, height, 60F, GameConstants.scaleFactor, 2000F);
		renderLayer("dust");
		renderLayer("particles");
		renderLayer("ship_light");
		addNode(renderNode);
	}

	public float getLodDistance() {
		return 2000F;
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
