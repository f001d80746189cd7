/*
 * Mirrors the actor's destroyed parameter onto a DestroyedFlagProperty that it declares on its
 * component, changing the flag only when the incoming value differs from the current one. All
 * other role hooks are empty.
 */
package elmeno.role.application;

import unnamed.DestroyedFlagProperty;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;

// ============================================================================================
//
//      SubDestructible
//
//      Une pièce du vaisseau (une arme) détruite avec lui : sa DestroyedFlagProperty
//  ("sub_des_destroyed") suit l'état global "destroyed" de l'acteur ; la pièce détruite
//  n'est plus dessinée (GuardedInputAction) jusqu'à la résurrection.
//
// ============================================================================================
public class SubDestructible extends Role
{

    public SubDestructible(VfsManager context)
    {
        super(context);
    }

    public void declareProperties(RolePropertyList properties)
    {
        // The flag is created here, so handleParameter ignores parameters that arrive before
        // properties are declared.
        flag = new DestroyedFlagProperty();
        properties.add(flag);
    }

    public void handleParameter(String parameter, Object value)
    {
        // Other parameters are ignored; the value must be a Boolean or the cast fails, and a value
        // equal to the current one skips setDestroyed.
        if (parameter.equals(Racer.STATE_DESTROYED) && flag != null
                && flag.isDestroyed() != ((Boolean)value).booleanValue()) {

            flag.setDestroyed((Boolean)value);
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        return new ParameterManager.ParameterList() {};
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onInit() {}

    public void onUpdate() {}

    public void onStart() {}

    public void handleEvent(Object parameter) {}

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    /**
     * Null until declareProperties runs.
     */
    private DestroyedFlagProperty flag;
}
