/*
 * Role that switches a lift effect on the ship's root body and reports the state through an
 * AntigravProperty. declareProperties builds a disabled SpeedLimiter from the gain and threshold
 * parameters and wraps it in the property. onStart registers the control and turns on updates, and
 * onUpdate hands the limiter to the primary of the root's RigidBodyResetProperty once that
 * property exists. A control press only sends an AntiGravityInputData holding the opposite of the
 * current state; handleEvent and setState are where a value reaches the property.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.AntigravProperty;
import unnamed.RigidBodyResetProperty;
import unnamed.SpeedLimiter;
import unnamed.VfsManager;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.Role;

// ============================================================================================
//
//      AntiGravity
//
//      Anti-gravité du vaisseau : la touche lg_ctrl_antigravity la bascule ; l'état passe par
//  la vérité (AntiGravityInputData) et est annoncé par l'AntigravProperty (dialogue et sons
//  du HUD). Allumée, elle retire au corps du vaisseau la pesanteur, en proportion de
//  gain * threshold / g (en entier au-delà de 1 : SpeedLimiter).
//
// ============================================================================================
public class AntiGravity extends Role
{

    public static final String CONTROL_NAME = "lg_ctrl_antigravity";

    public static final String GAIN_KEY = "gain";
    public static final String THRESHOLD_KEY = "threshold";

    public AntiGravity(VfsManager context)
    {
        super(context);
    }

    public boolean isAntigrav()
    {
        // Reads the property, so it needs declareProperties to have run first.
        return property.isAntigrav();
    }

    public void onFlagChanged(String name, boolean signal)
    {
        // Acts only when its own control's signal is true; a false signal and any other flag are
        // ignored.
        if (name.equals(CONTROL_NAME) && signal) {

            // Sends the negation of the property's current state instead of changing it here; the
            // property changes only when handleEvent receives the data.
            sendFromSelf(new AntiGravityInputData(!property.isAntigrav()), true);
        }
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof AntiGravityInputData) {

            property.setAntigrav(((AntiGravityInputData)parameter).getAntigrav());
        }
    }

    public void onStart()
    {
        registerControlName(CONTROL_NAME);
        setUpdatable(true);
    }

    // onUpdate
    //
    // l'anti-gravité va sur le corps du vaisseau dès qu'il existe
    public void onUpdate()
    {
        // The limiter is applied once; attached stops it from being applied again on every frame.
        if (attached) return;

        Component root = getComponent().getRoot();
        // Until the root has a RigidBodyResetProperty there is no body to attach to, so the role
        // tries again on later updates.
        if (!root.hasProperty(RigidBodyResetProperty.class)) return;

        ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary().applyMotion(limiter);
        attached = true;
    }

    public void declareProperties(RolePropertyList properties)
    {
        limiter = new SpeedLimiter(getContext(), getFloat(GAIN_KEY), getFloat(THRESHOLD_KEY));
        // Built disabled and then shared: the same instance goes to the AntigravProperty here and
        // to the root body in onUpdate.
        limiter.setEnabled(false);
        property = new AntigravProperty(limiter);
        properties.add(property);
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addFloat(GAIN_KEY, "lift gain");
        parameters.addFloat(THRESHOLD_KEY, "lift threshold");
        return parameters;
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onInit() {}

    public void handleParameter(String parameter, Object value) {}

    // getState
    //
    // l'état de la vérité, pour les ombres
    public Object getState()
    {
        return new AntiGravityInputData(property.isAntigrav());
    }

    public void setState(Object stateValue)
    {
        // Skips the update while declareProperties has not yet run and property is still null.
        if (property != null) property.setAntigrav(((AntiGravityInputData)stateValue).getAntigrav());
    }

    public static class AntiGravityInputData implements Serializable {

        private boolean antigrav;

        public AntiGravityInputData(boolean antigrav) {
            this.antigrav = antigrav;
        }

        public boolean getAntigrav() {
            return antigrav;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeBoolean(antigrav);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
            antigrav = in.readBoolean();
        }

        private AntiGravityInputData() {
        }
    }

    private SpeedLimiter limiter;
    private AntigravProperty property;
    private boolean attached = false;
}
