/*
 * Holds boost settings for a role property: a strength, speed and description set from outside, a
 * stack counter, and a boolean boost event under the "boost" key that setBoost fires with each new
 * state.
 */
package unnamed;

import elmeno.role.Property;

public class BoostProperty extends Property
{
	public static final String BOOST_KEY = "boost";

    private float boostStrength;
    private float boostSpeed;
    private int boostCount;
    private String description;
    
    public BoostProperty()
    {
        // Adds the boost event with a starting value of false, before any setBoost call fires it.
        addEvent(BOOST_KEY, new Boolean(false));
    }

    public void setBoost(boolean state)
    {
        fireEvent(BOOST_KEY, new Boolean(state));
    }

    /* = accessors ================================================= */

    public float getBoostStrength()
    {
        return boostStrength;
    }
    
    public void setBoostStrength(float boostStrength)
    {
    	this.boostStrength = boostStrength;
    }

    public void stackBoost()
    {
        // No bound is kept: unstackBoost can take the count below zero, and resetBoost returns it
        // to zero.
        boostCount++;
    }
    
    public void unstackBoost()
    {
        boostCount--;
    }
    
    public void resetBoost()
    {
        boostCount = 0;
    }
    
    public int getBoostCount()
    {
        return boostCount;
    }

    public String getDescription()
    {
        return description;
    }

	public void setDescription(String description)
    {
    	this.description = description;
    }

	/**
	 * @return the boostSpeed
	 */
	public float getBoostSpeed()
	{
		return boostSpeed;
	}

	/**
	 * @param boostSpeed the boostSpeed to set
	 */
	public void setBoostSpeed(float boostSpeed)
	{
		this.boostSpeed = boostSpeed;
	}
}
