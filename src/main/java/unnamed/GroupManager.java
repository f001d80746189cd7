package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GroupManager extends EntityManager
{
    private HashMap         groups = new HashMap();

    /***************************************************************************
     * Constructor
     * @param context The instance of the game context
     * @param name The name of the view
     */    
    public GroupManager(VfsManager context, String name)
    {
		super (context, name);
    }
        
    /***************************************************************************
     * Add an item in the specified group and let 'this' GroupManager 
     * be an observer for this item
     * @param  group A group name, created if missing
     * @param  item  an item to add in the group
     */
    public void addToGroup(String group, GameComponent2 item)
    {
    	    ArrayList   list;
   
	    assert (!entries.containsKey(item.getTitle())) : 
	        "GroupManager: element '" + item.getTitle() + " already added.";
    	    entries.put(item.getTitle(), item);
    	    activeEntries.add(item);
    	    item.setObserver(this);
    	    item.onEnter();	
    	    if (!groups.containsKey(group))
    	        groups.put(group, new ArrayList());
    	    list = (ArrayList)groups.get(group);
	    assert (!list.contains(item));
    	    list.add(item);
    }

    /***************************************************************************
     * Remove an item from a group
     * @param  group The group to remove from
     * @param  item  The element to remove
     */
    public void removeFromGroup(String group, GameComponent2 item)
    {
        ArrayList   list;

        if (!entries.containsKey(item.getTitle()))
            return;
        entries.remove(item.getTitle());
        item.onUpdate();
        if (activeEntries.contains(item))
            activeEntries.remove(item);
        list = (ArrayList)groups.get(group);
	    assert (list != null);
	    assert (list.contains(item));
        list.remove(item);
        if (list.isEmpty())
            groups.remove(group);
    }
    
	public void dispose()
	{
		super.dispose();
		assert groups.isEmpty();
	}

    public boolean hasGroup(String id)
    {
        return groups.containsKey(id);
    }
    
    public ArrayList getGroup(String id)
    {
        ArrayList   result;
        
        result = (ArrayList) groups.get(id);
	    assert (result != null);
        return result;
    }
    
    public Iterator groupKeys()
    {
        return groups.keySet().iterator();
    }
}
