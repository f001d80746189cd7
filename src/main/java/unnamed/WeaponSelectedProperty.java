/*
 * Property that registers a "weapon_selected" event with an initial value of false.
 * setWeaponSelected fires that event with the given value on every call, even when the value has
 * not changed.
 */
package unnamed;

import elmeno.role.Property;

public class WeaponSelectedProperty extends Property
{
    public static final String WEAPON_SELECTED = "weapon_selected";

    public WeaponSelectedProperty ()
    {
        addEvent (WEAPON_SELECTED, new Boolean (false));
    }

    public void setWeaponSelected (boolean value)
    {
        fireEvent (WEAPON_SELECTED, new Boolean (value));
    }
}
