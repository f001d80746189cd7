/*
 * Base registry of GameComponent2 entries keyed by title. It registers itself as a service node
 * under that title at construction, and dispose removes the node. A separate active list marks the
 * entries that updateAll visits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class EntityManager 
{
	public EntityManager(VfsManager context, String title) 
	{
		this.context = context;
		context.getServices().createNode(title, this);
		this.name = title;
	}	
	
	public VfsManager getContext()
	{
		return this.context;
	}
	
	/**
	 * Calls onExit on each active entry in activation order.
	 */
	public void updateAll()
	{
		for (int i = 0; i < this.activeEntries.size(); i++)
			((GameComponent2)this.activeEntries.get(i)).onExit();
	}
	
	public void dispose()
	{
		// Remaining titles are printed before the assertion, so any leftovers show up when it
		// fails; both the map and the active list must be empty before the node is deleted.
		Iterator i = this.entries.values().iterator();
		while (i.hasNext())
		{
			GameComponent2 entry = (GameComponent2)i.next();			
			System.out.println("--> "+entry.getTitle());
		}
		assert this.activeEntries.isEmpty() && this.isEmpty() : "Manager '" + this.name + "' is not empty: " + this.entries.size();
		
		this.context.getServices().deleteNode(this.name, true, true);
	}
	
	public String getName() {
		return this.name;
	}
	
	public boolean isEmpty() {
		return this.entries.isEmpty();
	}
	
	public boolean contains(GameComponent2 entry) {		
		return this.entries.containsKey(entry.getTitle());
	}
	
	public boolean hasEntry(String title) {
		return this.entries.containsKey(title);
	}
	
	public GameComponent2 getEntry(String title) {
		assert this.entries.containsKey(title);
		return (GameComponent2)entries.get(title);
	}
	
	public int getCount() {
		return this.entries.size();
	}
	
	/**
	 * The entry must be registered. Activating twice or deactivating an inactive entry changes
	 * nothing, so the active list holds no duplicates.
	 */
	public void setActive(GameComponent2 entry, boolean flag) {
		assert this.contains(entry);
		
		if (flag)
		{
			if (!this.activeEntries.contains(entry))
				this.activeEntries.add(entry);
		}
		else
		if (this.activeEntries.contains(entry))
			this.activeEntries.remove(entry);
	}
	
	private VfsManager context;
	protected HashMap entries = new HashMap();
	protected ArrayList activeEntries = new ArrayList();
	private String name;
}
