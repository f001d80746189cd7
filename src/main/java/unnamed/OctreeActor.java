/*
 * Ties a viewed actor to an octree entry built from its model name. initScene looks up the shared
 * octree manager and adds a new view to it, and releaseScene removes the entry by model name, so
 * initScene must run first.
 */
package unnamed;

/**
* The basic structure for an object which handles collide.
*/
public abstract class OctreeActor extends ViewedActor
{
	private String modelName;
	protected OctreeView octreeEntry;
	private OctreeManager octreeManager;
	
	public OctreeActor(VfsManager application, String name, String modelName)
	{
		super(application, name);
		this.modelName = modelName;
	}

	public void renderFrame(int renderFlags, int lightFlags)
	{
		super.renderFrame(renderFlags, lightFlags);
	}

	public void initScene()
	{
		octreeManager = (OctreeManager)getGame().getServices().getNodeValue("/elmeno/manager/octree_manager");
		octreeEntry = new OctreeView(getGame(), modelName);
		octreeManager.add(octreeEntry);
	}
	
	public void releaseScene()
	{
		octreeManager.remove(modelName);
	}
}
