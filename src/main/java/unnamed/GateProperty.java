/*
 * Carries per-gate values for a role property: the owning Gate and an enabled flag, both fixed at
 * construction, plus a strength, state and priority that can change. The KIND constants are
 * integer codes from -1 to 7, with -1 named none; nothing in this class stores or checks them.
 */
package unnamed;

import elmeno.role.Property;
import elmeno.role.application.Gate;

public class GateProperty extends Property
{
	public final static int KIND_NONE = -1;
	public final static int KIND_FIRST = 0;
	public final static int KIND_SECOND = 1;
	public final static int KIND_THIRD = 2;
	public final static int KIND_FOURTH = 3;
	public final static int KIND_FIFTH = 4;
	public final static int KIND_SIXTH = 5;
	public final static int KIND_SEVENTH = 6;
	public final static int KIND_EIGHTH = 7;

    private float strength;
    private int state;
    /** Rappel de la gate parente à la propriété */
    private Gate gate;
    /**
     * The constructor does not set priority, strength or state, so each stays zero until its
     * setter is called.
     */
    private int priority;
	private boolean enabled;

	public GateProperty(Gate gate, boolean enabled)
    {
    	// Gate and enabled have no setters, so they keep these values for the object's whole life.
    	this.gate = gate;
        this.enabled = enabled;
    }

    /* = accessors ================================================= */

    public void setState(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }
    
    public void setStrength(float strength)
    {
    	this.strength = strength;
    }

    public float getStrength()
    {
        return strength;
    }
    
    public Gate getGate()
    {
        return gate;
    }

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public boolean isEnabled()
    {
    	return enabled;
    }
}
