/*
 * Keeps SpatialNode elements in slots of a table and publishes itself at a fixed service path
 * while it exists. register stores a node, sets the slot index as the node's layer and makes this
 * registry its state listener; unregister frees the slot named by that layer. updateElements and
 * renderElements read count short slot indices from a buffer and dispatch each node to the
 * renderer. tickAll updates only the nodes marked through setActive.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OctreeElementRegistry {
	
	private ObjectArrayList slotTable = new ObjectArrayList();
	private ArrayList activeElements = new ArrayList();
	private VfsManager context;
	
	public OctreeElementRegistry(VfsManager context) {
		this.context = context;
		context.getServices().createNode("/elmeno/manager/octree_element_manager", this);
	}

	public void release() {
		final SafeFileSystem services = context.getServices();
		services.deleteNode("/elmeno/manager/octree_element_manager", true, true);
		// Every element must be unregistered before release.
		assert slotTable.isEmpty();
		assert activeElements.isEmpty();
	}

	public void updateElements(ByteBuffer elLayers, int count, SceneRenderer r) {
		// Each call reads from position 0; the buffer must hold at least count shorts, each naming
		// an occupied slot.
		elLayers.rewind();
		for (int i = 0; i < count; i++) {
			short layer = elLayers.getShort();
			SpatialNode o = (SpatialNode)slotTable.get(layer);
			o.dispatchToRunning(r);
		}
	}
	
	public void renderElements(ByteBuffer elLayers, int count, SceneRenderer r) {
		elLayers.rewind();
		for (int i = 0; i < count; i++) {
			short layer = elLayers.getShort();
			SpatialNode e = (SpatialNode)slotTable.get(layer);
			e.dispatchToPaused(r);
		}
	}
	
	public void register(SpatialNode e) {
		assert !slotTable.contains(e);
		// The slot index is narrowed to short, matching the shorts read from the layer buffers.
		e.setLayer((short)slotTable.add(e));
		e.setStateListener(this);
	}
	
	public void unregister(SpatialNode e) {
		int slot = e.getLayer();
		assert slotTable.get(slot) == e;
		// The stored layer must still name this node's slot; the assertion checks it.
		slotTable.removeAt(slot);
		// check active element removal
		if (activeElements.contains(e)) {
			activeElements.remove(e);
		}
	}
	
	public void tickAll() {
		for (int i = 0; i < activeElements.size(); i++) {
			final SpatialNode e = (SpatialNode)activeElements.get(i);
			e.update();
		}
	}
	
	public void setActive(SpatialNode e, boolean active) {
		if (active) {
			// The contains check keeps a node in the list at most once, so it updates once per
			// tickAll; removing an absent node changes nothing.
			if (!activeElements.contains(e)) activeElements.add(e);
		}
		else activeElements.remove(e);
	}
	
	public boolean isEmpty() {
		return slotTable.isEmpty();
	}

	/**
	 * Loads the named class, reporting a missing one as NoClassDefFoundError.
	 */
	public static Class classForName(String name) {
		try {
			return Class.forName(name); 
		} 
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
