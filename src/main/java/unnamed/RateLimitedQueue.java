package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RateLimitedQueue
{
	public RateLimitedQueue(int maximumQueueSize, float averageRate)
	{
		queue = Collections.synchronizedList(new LinkedList());
		this.lastTime = System.currentTimeMillis();
		this.rate = averageRate;
		this.capacity = maximumQueueSize;
	}
		
	public void enqueue(Object m, int size)
	{
		// A capacity of 0 means unbounded; an entry that would exceed the capacity is dropped
		// without notice.
		synchronized(queue)
		{
			// do not allow more than specified capacity of the queue
			if(capacity == 0 || (size + usedBytes <= capacity))
			{				
				queue.add(new Entry(m, size));
				usedBytes += size;
			}
		}
	}
	
	/**
	 * Replaces the budget rather than adding to it: 500 bytes/s over 200 ms gives 100. Unused
	 * budget is lost.
	 */
	public void refill(long currentTime)
	{		
		// fill up the budget
		budget = (int)(rate * (currentTime - lastTime) / 1000);		
		
		// get new last time value
		lastTime = currentTime;		
	}
	
	public Object dequeue()
	{				
		synchronized(queue)
		{
			// Null means either an empty queue or too little budget.
			if(queue.isEmpty())
				return null;
			
			// check if we got left over budget			
			if(budget == 0)
				return null;
						
			Entry entry = (Entry)queue.get(0);
			
			// Carry is budget already paid toward the head entry. It stays below that entry's
			// size.
			assert(carry < entry.size);
			
			// do not send off the message unless we fit the budget
			if(budget >= entry.size - carry)
			{				
				budget -= entry.size - carry;
				carry = 0;
				
				queue.remove(0);
				usedBytes -= entry.size;
				return entry.payload;
			}
			else
			{
				// With size 300 and a budget of 100 per call, the entry is released on the third
				// call.
				carry += budget;
				budget = 0;
				return null;
			}
		}		
	}
		
	private static class Entry
	{
		Entry(Object m, int s)
		{
			this.payload = m;
			this.size = s;
		}
		
		public int size;
		public Object payload;
	}
	
	private float rate;	
	private int capacity;
	private int usedBytes;
	private int budget;
	private int carry;
	private long lastTime;
	private List queue;	
}
