package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps an ordered list of components that are created one after another
 * and released again in reverse order, reporting each step to the host.
 */
public class StateStack
   {
	public StateStack(ContactListener component)
	 {
	 host = component; 
     }
    public void addAction(ManagedComponent action)
	  {
      assert findAction(action.getClass()) == null;
      assert !isActive();
      assert !actions.contains(action);
      actions.add(action);
    }
    
   public boolean activateAction(Class actionClass)
	{
      assert isIdle();

      activeAction = findAction(actionClass);

      if(activeAction == null)
		{
	  return false;
      }
		
    final ManagedComponent oldAction = (ManagedComponent)actions.get(actions.size() - 1);
    oldAction.release();
    retreatBackward();

    return true;
    }
	
	public boolean isIdle()
	 {
      return !hasNext() && !isActive();
    }
	
	public boolean isEmpty()
	    {
     return actions.size() == 0;
    }

   /**
    * Advances the stack to the next action or deactivates the stack if it has gone through all actions.
    */
       public void step()
		{
      assert !isEmpty();

      if(hasNext())
		{
	  advanceForward();
      }
	  else if(isActive())
		{
	  retreatBackward();
      }
	  else
		{
	  assert false;
      }
    }
	
    /**
     * Creates the current action, which must not be attached yet, and notifies the host.
     */
      public void runCurrent()
		{
      assert !actions.isEmpty();
      assert !isIdle();
      ManagedComponent action = (ManagedComponent)actions.get(currentIndex);
      assert !action.isAttached();
      action.create();
      host.onContactEnd(action);

    }

      public void interrupt()
		{
      assert !actions.isEmpty();
      assert isIdle();
      
      final ManagedComponent firstAction = (ManagedComponent)actions.get(0);
      assert firstAction.isAttached();
      

      activeAction = firstAction;

	  ManagedComponent lastAction = (ManagedComponent)actions.get(actions.size() - 1);

      lastAction.release();

      host.onContactBegin(lastAction);

    }
    
    public ArrayList getActions()
    {
    return actions;
    }

    /**
     * Checks if there are more actions to be processed.
     */
	
	public boolean hasNext()
		{
     return currentIndex < actions.size();
    }
	
	public boolean isActive()
    {
     return activeAction != null;
    }

	private void advanceForward()
{
      assert currentIndex < actions.size();
      assert activeAction == null;
      ManagedComponent action = (ManagedComponent)actions.get(currentIndex);
      assert !action.isDetached();

	 if(!action.isAttached())
		 {
	  action.onFrame();
      } 

	  if(action.isAttached())
		 {
	  host.onContactStay(action);
	  currentIndex++;
	  // Create deeper component if it's not the last action.
	  if(currentIndex < actions.size())
		 {
	    ManagedComponent childAction = (ManagedComponent)actions.get(currentIndex);
	    assert !childAction.isDetached();
	    childAction.create();
	    host.onContactEnd(childAction);
	    }
	  }
    }
	
	private void retreatBackward()
	{
      assert activeAction != null;
      assert currentIndex == actions.size();
      ManagedComponent action = (ManagedComponent)actions.get(actions.size() - 1);

      if(!action.isDetached())
		  {
	 action.onFrame();
      } 

      if(action.isDetached())
		 {
	  host.onContactStop(action);

	  actions.remove(action);
	  currentIndex = actions.size();

	  if(action == activeAction)
		  {
	    activeAction = null;
      }
	  else
		  {
	    // Release the action that is now on top.
	    action = (ManagedComponent)actions.get(actions.size() - 1);
	    action.release();
	    host.onContactBegin(action);
	  }
	    
	}
    }

	private ManagedComponent findAction(Class actionClass)
	  {
      for(Iterator i = actions.iterator(); i.hasNext();)
	  {
	ManagedComponent action = (ManagedComponent)i.next();

	if(action.getClass().equals(actionClass)) return action;
      }
	  return null;
    }
	
	private ContactListener host;
	private ArrayList actions = new ArrayList();
	private int currentIndex = 0;
	private ManagedComponent activeAction;


   }// class StateStack
