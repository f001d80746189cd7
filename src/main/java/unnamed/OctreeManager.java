/*
 * Registry of OctreeView objects keyed by name, published at a services node while it is alive. A
 * name must be new on add and present on remove or get. Shutdown expects every view to have been
 * removed already.
 */
package unnamed;

import java.util.HashMap;

public class OctreeManager
{
	private HashMap octrees;
	private VfsManager context;

	public OctreeManager(VfsManager context)
	{
		octrees = new HashMap();
		this.context = context;
		context.getServices().createNode("/elmeno/manager/octree_manager",
			this);
	}
	
	public void shutdown()
	{
		context.getServices().deleteNode("/elmeno/manager/octree_manager",
			true, true);
		assert octrees.isEmpty();
	}
	
	public void add(OctreeView octree)
	{
		assert !octrees.containsKey(octree.getName());
		octrees.put(octree.getName(), octree);
	}

	public void remove(String name)
	{
		OctreeView view;

		view = (OctreeView) octrees.get(name);
		assert view != null;
		// Each view gets one last update before it leaves the registry.
		view.update();
		octrees.remove(name);
	}
	
	public boolean isEmpty()
	{
		return octrees.isEmpty();
	}
	
	public OctreeView get(String name)
	{
		OctreeView view;
		
		view = (OctreeView) octrees.get(name);
		assert view != null;
		return view;
	}
}
