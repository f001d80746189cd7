package unnamed;

import java.util.LinkedList;

/**
* File d'actions pondérées, jouées dans l'ordre d'ajout.
*/
public class ActionQueue
{
	private final static float WEIGHT_ONE = 1;
	private final static float WEIGHT_SMALL = 0.1f;
	private final static float WEIGHT_LARGE = 2;
	private final static float WEIGHT_MEDIUM = 0.2f;
	
	/** Contexte où se jouera les animations */
	private VfsManager application;
	/** Liste des actions en attente. */
	private LinkedList actions;
	private boolean stepPending;
	/** Somme des poids des actions ajoutées. */
	private float totalWeight;
	
	public ActionQueue(VfsManager application)
	{
		actions = new LinkedList();
		stepPending = false;
		this.application = application;
	}
	
	public VfsManager getApplication()
	{
		return application;
	}
	
	/**
	* Vide la file donnée dans celle-ci.
	*/
	public void appendQueue(ActionQueue queue)
	{
		while(!queue.isEmpty())
		{
			enqueue(queue.pop());
		}
	}

	public void addAction(TimedAction m)
	{
		enqueue(m);
	}
	
	/**
	* Prépare le module puis l'ajoute à la file.
	*/
	public void addAction(ModuleGroup props)
	{
		props.activate();
		props.tick();
		props.deactivate();
		enqueue(new ForwardingRole(props));
	}
	
	/**
	 * @param type
	 */
	public void addSpawn(Class type)
	{
		enqueue(new ModuleGroupReleaseAction(WEIGHT_ONE, type));
	}

	public void addPause()
	{
		enqueue(new EndCommand(WEIGHT_LARGE));
	}
	
	public void addMessage(String title)
	{
		enqueue(new TextCommand(WEIGHT_SMALL, title));
	}

	public void addIdle()
	{
		enqueue(new GarbageCollector(WEIGHT_MEDIUM));
	}
	
	/**
	 * @return the total weight
	 */
	public float getTotalWeight()
	{
		return totalWeight;
	}

	/**
	* Extrait la première action de la liste et la retourne.
	*/
	public FloatScaledHandler pop()
	{
		assert !isEmpty();
		stepPending = false;
		return (FloatScaledHandler)actions.removeFirst();
	}
	
	/**
	* Retourne vrai si la liste est vide.
	*/
	public boolean isEmpty()
	{
		return actions.isEmpty();
	}
	
	/**
	* Rajoute une action en fin de liste et cumule son poids.
	*/
	public void enqueue(FloatScaledHandler action)
	{
		actions.addLast(action);
		totalWeight += action.getPriority();
	}
}
