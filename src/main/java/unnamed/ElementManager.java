/*
 * Keeps game components in a map keyed by title and in a list of active entries. Adding a
 * component sets this manager as its observer and calls its enter hook. Removal by title or by
 * instance drops it from both collections.
 */
package unnamed;

/*

	Manager that keeps its elements by title.
	
*/
public class ElementManager extends EntityManager
{

	public ElementManager(VfsManager s, String name) {
		super(s, name);
	}
	
	
	public void addElement(GameComponent2 element)
	{
		// Titles must be unique. With assertions off, a duplicate title replaces the map entry but
		// is still appended to the active list.
		assert !entries.containsKey(element.getTitle()) : "Manager '" + getName() + "' : " + "element '" + element.getTitle() + "' (" + element.getClass() + ") already added.";
		entries.put(element.getTitle(), element);
		
		assert !activeEntries.contains(element);
		activeEntries.add(element);
		element.setObserver(this);
		element.onEnter();
		
			
	}
	
	public void removeByName(String title)
	{
		assert entries.containsKey(title);
		GameComponent2 gameComponent;
		
		gameComponent = (GameComponent2) entries.get(title);
		removeElement(gameComponent);
	}
	
	
	public void removeElement(GameComponent2 gameComponent)
	{
		// An unknown title is ignored, so removing the same component twice does nothing the
		// second time.
		if( entries.containsKey(gameComponent.getTitle()) )
		{
			entries.remove(gameComponent.getTitle());
			gameComponent.onUpdate();
			
			if( activeEntries.contains(gameComponent) )
			{
				activeEntries.remove(gameComponent);
			}
		}
	}
}
