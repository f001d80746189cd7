/*
 * Keeps a named amount with a current value and a maximum, where consumption draws the current
 * value down no further than zero and reset refills it to the maximum.
 */
package unnamed;

import elmeno.role.Property;

public class Resource extends Property
{
	private float 	current,
					max;

	private String name;

	public Resource (String name)
	{
		this.name = name;
	}

	public void reset()
	{
		current = max;
	}

	public void setCurrent(float current)
	{
		this.current = current;
	}
	
	/**
	 * Returns the amount actually taken: with current 3, consume(2) returns 2 and leaves 1, while
	 * consume(5) or consume(3) returns 3 and leaves 0.
	 */
	public float consume(float amount)
	{
		if (amount < current)
		{
			current -= amount;
			return amount;
		}
		else if (current == 0f)
		{
			return 0;
		}
		else
		{
			float rest = current;
			current = 0f;
			return rest;
		}
	}
	public float getCurrent()
	{
		return current;
	}

	public void setMax(float max)
	{
		this.max = max;
	}
	public float getMax()
	{
		return max;
	}

	public String getResourceName()
	{
		return name;
	}

}
