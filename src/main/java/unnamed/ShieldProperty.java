/*
 * A property holding a shield flag, a lock flag and a strength. Only changes to the shield flag
 * are published, as events under the "shield" key, which the constructor registers with an initial
 * value of false.
 */
package unnamed;

import elmeno.role.Property;

public class ShieldProperty
    extends Property
{
    public static final String shieldKey = "shield";
    private boolean shielded;

    private boolean shieldLocked;

    private float shieldStrength;

    public ShieldProperty ()
    {
        addEvent (shieldKey, new Boolean (false));
    }

    public void setShieldLocked (boolean locked)
    {
        this.shieldLocked = locked;
    }

    public boolean isShieldLocked ()
    {
        return this.shieldLocked;
    }

    public void setShielded (boolean shielded)
    {
        // An event fires only on a real change. Setting false on a new instance, or repeating the
        // current value, fires nothing, matching the false initial value the constructor
        // registered.
        if (shielded != this.shielded)
        {
            this.shielded = shielded;
            fireEvent (shieldKey, new Boolean (this.shielded));
        }
    }

    public void setShieldStrength (float strength)
    {
        this.shieldStrength = strength;
    }

    public float getShieldStrength ()
    {
        return this.shieldStrength;
    }

    public boolean isShielded ()
    {
        return this.shielded;
    }
}
