/*
 * Caches N3DNode instances built by running named scripts, keyed by the lower-cased script name. A
 * script can be preloaded into a pool of reusable nodes, or registered as a single static node
 * shared by all callers. getScript hands out a node and releaseScript returns it to the handle
 * that made it. A script that was not preloaded gets a one-node pool that frees each node on
 * release and drops itself from the map once none are in use. releaseAll disposes every handle and
 * empties the map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import n4java.N3DNode;
import n4java.NKernelServer;
import n4java.NScriptServer;

public class ScriptNodeCache {

	/**
	 * Creates count nodes up front and recycles released ones; the name must not already be
	 * cached.
	 */
	public void preloadScript(String scriptName, int count) {
		createRegisterers(scriptName, count, true);
	}

	// Pool of nodes for one script; released nodes are kept for reuse or
	// destroyed, and the pool is dropped once its last node is released.
	private void createRegisterers(String scriptName, final int count,
			final boolean reuse) {
		final String name = scriptName.toLowerCase();
		// When assertions are on, registering the same name twice fails.
		if (!$assertionsDisabled && scripts.containsKey(name))
			throw new AssertionError();
		scripts.put(name, new ScriptHandle(this, name) {

			public N3DNode getNode() {
				// The pool grows on demand: when the free list is empty, running the script again
				// creates one more node.
				if (nodes.isEmpty())
					addNode();
				if (!$assertionsDisabled && nodes.isEmpty())
					throw new AssertionError();
				else {
					// Takes from the end of the list, so the most recently released node is reused
					// first.
					N3DNode node = (N3DNode) nodes.remove(nodes.size() - 1);
					inUse.add(node);
					return node;
				}
			}

			public void releaseNode(N3DNode node) {
				if (!$assertionsDisabled && !inUse.contains(node))
					throw new AssertionError();
				inUse.remove(node);
				// In a non-recycling pool, each returned node's reference is released. Once none
				// remain in use the entry is removed, so the next getScript builds a fresh pool.
				if (recycleNodes) {
					nodes.add(node);
				} else {
					node.releaseRef();
					if (inUse.isEmpty())
						scripts.remove(scriptName);
				}
			}

			private void addNode() {
				nodes.add(ScriptNodeCache.this.createScriptNode(scriptName));
			}

			public void dispose() {
				// Frees only the unused nodes. When assertions are on, disposing while nodes are
				// still handed out fails.
				if (!$assertionsDisabled && !inUse.isEmpty())
					throw new AssertionError("Remaining "
							+ inUse.size()
							+ " registerers for script "
							+ scriptName);
				for (int i = 0; i < nodes.size(); i++)
					((N3DNode) nodes.get(i)).releaseRef();

				nodes.clear();
			}

			private ArrayList nodes;
			private ArrayList inUse;
			private boolean recycleNodes;

			{
				nodes = new ArrayList();
				inUse = new ArrayList();
				recycleNodes = reuse;
				for (int i = 0; i < count; i++)
					addNode();

			}
		});
	}

	/**
	 * Builds one node now and returns that same node to every caller. releaseNode only checks that
	 * it got that node back; dispose frees it.
	 */
	public void registerStaticScript(String scriptName) {
		final String name = scriptName.toLowerCase();
		scripts.put(name, new ScriptHandle(this, name) {

			public N3DNode getNode() {
				return node;
			}

			public void releaseNode(N3DNode node) {
				if (!$assertionsDisabled && node != this.node)
					throw new AssertionError("??? bug "
							+ scriptName);
				else
					return;
			}

			public void dispose() {
				node.releaseRef();
				node = null;
			}

			private N3DNode node;

			{
				node = createScriptNode(name);
			}
		});
	}

	public N3DNode getScript(String scriptName) {
		String name = scriptName.toLowerCase();
		ScriptHandle handle = (ScriptHandle) scripts.get(name);
		// On a miss, prints a warning and creates a one-node pool that does not recycle.
		if (handle == null) {
			System.out.println((new StringBuffer("[warning] script not preloaded --> '"))
					.append(name).append("'").toString());
			createRegisterers(name, 1, false);
			handle = (ScriptHandle) scripts.get(name);
			if (!$assertionsDisabled && handle == null)
				throw new AssertionError();
		}
		return handle.getNode();
	}

	public void releaseScript(String scriptName, N3DNode node) {
		String name = scriptName.toLowerCase();
		ScriptHandle handle = (ScriptHandle) scripts.get(name);
		// Release must target a name that still has a handle; when assertions are on, an unknown
		// name fails.
		if (!$assertionsDisabled && handle == null)
			throw new AssertionError();
		else
			handle.releaseNode(node);
	}

	public void releaseAll() {
		// Removes entries through the iterator so the loop stays valid while the map empties.
		Iterator it = scripts.values().iterator();
		while (it.hasNext()) {
			ScriptHandle handle = (ScriptHandle) it.next();
			handle.dispose();
			it.remove();
		}
	}

	// Runs the script with a fresh node as the kernel's current node.
	private N3DNode createScriptNode(String scriptName) {
		// Gives each node a unique path under the configured actor path: the first is <actor
		// path>/script0, the next <actor path>/script1, and so on.
		SafeFileSystem services = app.getServices();
		String ensemble = (new StringBuffer(String.valueOf(services
				.getNodeValue("/usr/assign/nebula_actor_path"))))
				.append("/script").append(nextScriptIndex).toString();
		nextScriptIndex++;
		N3DNode node = N3DNode.cast(kernel.newNRoot(
				"n3dnode", ensemble));
		// Runs the script with the new node as the working node, so what the script creates is
		// placed under it. The script must leave that node as the working node, which is checked
		// when assertions are on, before popCwd restores the previous one.
		kernel.pushCwd(node);
		scriptServer.runScript(scriptName);
		if (!$assertionsDisabled && !kernel.getCwd().equals(node))
			throw new AssertionError(
					"Error, renderer initialisation don't return to main node (script: "
							+ scriptName + ")");
		kernel.popCwd();
		node.preload();
		return node;
	}

	private HashMap scripts;
	private VfsManager app;
	private int nextScriptIndex;
	private NKernelServer kernel;
	private NScriptServer scriptServer;
	private static final boolean $assertionsDisabled = !(ScriptNodeCache.cachedClass == null ? (ScriptNodeCache.cachedClass = loadClass("unnamed.ScriptNodeCache"))
					: ScriptNodeCache.cachedClass).desiredAssertionStatus();
	public static Class cachedClass;

	public ScriptNodeCache(VfsManager app) {
		super();
		scripts = new HashMap();
		nextScriptIndex = 0;
		this.app = app;
		// Looks up the kernel and the script server once, from the service tree.
		kernel = (NKernelServer) app.getServices().getNodeValue("/sys/nebula/kernel");
		scriptServer = NScriptServer.cast(kernel
				.lookup("/sys/servers/script"));
	}

	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
