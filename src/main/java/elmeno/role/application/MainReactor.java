/*
 * Holds the engine's current step and keeps it between minus backward_steps and forward_steps. A
 * control press does not change the step directly. onFlagChanged sends a StepData one step up or
 * down through sendFromSelf, and handleEvent applies it through setStep, which clamps it and
 * updates the gauge's third value. getPush turns the step into thrust, which the linked
 * PowerSupplier reads on each call. getState and setState carry the step to copies.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.ValueProperty;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.PowerSupplier;

// ============================================================================================
//
//      MainReactor
//
//      Réacteur principal : la puissance va par crans (lg_ctrl_increase_engine_power,
//  lg_ctrl_decrease_engine_power), de -backward_steps à forward_steps ; le cran passe par la
//  vérité (StepData), est annoncé par la ValueProperty du composant (jauge du MotorHud :
//  crans avant, crans arrière, cran courant) et la poussée qui en découle est fournie au
//  répartiteur relié (PowerSupplier).
//
// ============================================================================================
public class MainReactor extends Role
{

    public static final String INCREASE_CONTROL_NAME = "lg_ctrl_increase_engine_power";
    public static final String DECREASE_CONTROL_NAME = "lg_ctrl_decrease_engine_power";

    public static final String FORWARD_STEPS_KEY = "forward_steps";
    public static final String BACKWARD_STEPS_KEY = "backward_steps";
    public static final String PUSH_KEY = "push";

    public MainReactor(VfsManager context)
    {
        super(context);
    }

    public int getStep()
    {
        return step;
    }

    // getPush
    //
    // poussée du cran courant : 'push' au dernier cran avant, en proportion en deçà
    public float getPush()
    {
        // push is a float, so the division is done in floating point. With push 120, forward_steps
        // 4 and step 2, 120*2/4 gives 60, and step -1 gives -30, a backward thrust. With
        // forward_steps 0 the result is infinite or NaN rather than an exception.
        return getFloat(PUSH_KEY) * step / getInt(FORWARD_STEPS_KEY);
    }

    public void onFlagChanged(String name, boolean signal)
    {
        // Only the press (signal true) acts; the release is ignored.
        if (!signal) return;

        // The requested step is not clamped here. At the top step a press asks for
        // forward_steps+1, and setStep clamps it back on arrival.
        if (name.equals(INCREASE_CONTROL_NAME)) sendFromSelf(new StepData(step + 1), true);
        else if (name.equals(DECREASE_CONTROL_NAME)) sendFromSelf(new StepData(step - 1), true);
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof StepData) setStep(((StepData)parameter).getStep());
    }

    public void onStart()
    {
        registerControlName(INCREASE_CONTROL_NAME);
        registerControlName(DECREASE_CONTROL_NAME);
    }

    public void declareProperties(RolePropertyList properties)
    {
        gauge = new ValueProperty();
        // The primary value is the forward range and the secondary value is the backward range as
        // a negative number; the tertiary value follows the current step.
        gauge.setPrimaryValue(getInt(FORWARD_STEPS_KEY));
        gauge.setSecondaryValue(-getInt(BACKWARD_STEPS_KEY));
        gauge.setTertiaryValue(step);
        properties.add(gauge);
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        list.addProvidedInterface(PowerSupplier.class, false, 1, null, new _PowerSupplierInterface());
        return list;
    }

    private class _PowerSupplierInterface extends RoleInterface implements PowerSupplier {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
        }

        public float getPowerLevel() {
            return getPush();
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addInt(FORWARD_STEPS_KEY, "steps forward");
        parameters.addInt(BACKWARD_STEPS_KEY, "steps backward");
        parameters.addFloat(PUSH_KEY, "push at the last step forward");
        return parameters;
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onInit() {}

    public void onUpdate() {}

    public void handleParameter(String parameter, Object value) {}

    // getState
    //
    // le cran de la vérité, pour les ombres
    public Object getState()
    {
        return new StepData(step);
    }

    public void setState(Object stateValue)
    {
        setStep(((StepData)stateValue).getStep());
    }

    private void setStep(int value)
    {
        // With backward_steps 2 and forward_steps 4, a value of 5 becomes 4, -3 becomes -2, and 1
        // stays 1.
        step = Math.max(-getInt(BACKWARD_STEPS_KEY), Math.min(getInt(FORWARD_STEPS_KEY), value));
        // The gauge exists only after declareProperties; before then the step is still stored.
        if (gauge != null) gauge.setTertiaryValue(step);
    }

    public static class StepData implements Serializable {
    	private int step;
    	
    	public StepData(int step) {
    		this.step = step;
    	}
    	
    	public int getStep() {
    		return this.step;
    	}
    	
    	private void writeObject(ObjectOutputStream out) throws IOException {
    		// The step is written as a 16-bit short, so only steps from -32768 to 32767 survive
    		// the trip.
    		out.writeShort(this.step);
    	}
    	
    	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    		this.step = in.readShort();
    	}
    	
    	private StepData() {
    		
    	}
    }

    private ValueProperty gauge;
    private int step = 0;
}
