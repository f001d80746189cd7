/*
 * Keeps a priority and a limit and fires boolean events: one when a new priority rises above or
 * falls below the stored one, and others when updatePriority reaches exactly the limit or zero.
 */
package unnamed;

import elmeno.role.Property;

/**
 *  Property that fires events when its priority changes or reaches its bounds.
 */

public class PriorityOutputProperty extends Property
{
	public PriorityOutputProperty()
	{
		addEvent(PRIO_OUT1, new Boolean(false));
		addEvent(PRIO_OUT2, new Boolean(false));
		addEvent(PRIO_OUT1_MAX, new Boolean(false));
		addEvent(PRIO_OUT2_MAX, new Boolean(false));
	}
	
	public void setLimit(int limit)
	{
		this.limit = limit;
	}
	
	public int getLimit()
	{
		return this.limit;
	}
	
	public void setPriority(int priority)
	{
		// Equal values fire no event, though the priority is still stored.
		if(priority > this.priority)
			fireEvent(PRIO_OUT1, new Boolean(true));
		else if(priority < this.priority)
			fireEvent(PRIO_OUT2, new Boolean(true));
			
		this.priority = priority;
	}
	
	public void updatePriority(int priority)
	{
		// Only the limit or zero are expected here; with assertions off, any other value is stored
		// without an event.
		if(priority == this.limit)
		{
			fireEvent(PRIO_OUT1_MAX, new Boolean(true));
		}
		else if(priority == 0)
		{						
			fireEvent(PRIO_OUT2_MAX, new Boolean(true));
		}	
		else
			assert(false);
				
		this.priority = priority;
	}
	
	public int getPriority()
	{
		return this.priority;
	}
		
	public static final String PRIO_OUT1 = "prio_out1";
	public static final String PRIO_OUT2 = "prio_out2";
	public static final String PRIO_OUT1_MAX = "prio_out1_max";
	public static final String PRIO_OUT2_MAX = "prio_out2_max";
	
	private int priority;
	private int limit;
}
