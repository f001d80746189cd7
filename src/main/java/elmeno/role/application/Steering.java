/*
 * Turns six on/off control bits into axis inputs on the ship body's FlightControls. A recognised
 * control change becomes a SteeringInputData sent through sendFromSelf. handleEvent then sets or
 * clears that bit in flags and pushes the whole bit set to the controls through apply. The
 * controls exist only once onUpdate finds the root's RigidBodyResetProperty, and apply does
 * nothing before then, so onUpdate replays the current bits right after creating them. getState
 * and setState carry the bits as one byte in SteeringCorrectionData.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.FlightControls;
import unnamed.RigidBodyResetProperty;
import unnamed.SteeringState;
import unnamed.VfsManager;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.Role;

// ============================================================================================
//
//      Steering
//
//      Pilotage du vaisseau : six commandes tout-ou-rien, les six axes des FlightControls
//  appliquées au corps du vaisseau (dans leur ordre : roll, pitch, yaw, throttle, boost,
//  brake ; deux à deux les sens opposés d'un même axe du corps : +x -x, +z -z, +y -y).
//  Les touches lg_ctrl_roll_left et lg_ctrl_roll_right tiennent l'axe z, celui du nez.
//  Chaque changement passe par la vérité (SteeringInputData) ; les ombres reçoivent l'état
//  (SteeringCorrectionData).
//
// ============================================================================================
public class Steering extends Role implements SteeringState
{

    /**
     * Control names registered in onStart; onFlagChanged pairs entry i with CONTROL_FLAGS[i], so
     * both arrays must keep the same length and order.
     */
    public static final String[] CONTROL_NAMES = { "lg_ctrl_roll_left", "lg_ctrl_roll_right" };

    // le vaisseau pointe vers -z : le roulis tourne autour de z (+z à gauche, -z à droite)
    private static final int[] CONTROL_FLAGS = { SteeringCorrectionData.FLAG_4, SteeringCorrectionData.FLAG_8 };

    public static final String GAIN_KEY = "gain";
    public static final String RESPONSE_TIME_KEY = "response_time";

    public Steering(VfsManager context)
    {
        super(context);
    }

    public boolean isFlag1Set() { return (flags & SteeringCorrectionData.FLAG_1) != 0; }

    public boolean isFlag2Set() { return (flags & SteeringCorrectionData.FLAG_2) != 0; }

    public boolean isFlag4Set() { return (flags & SteeringCorrectionData.FLAG_4) != 0; }

    public boolean isFlag8Set() { return (flags & SteeringCorrectionData.FLAG_8) != 0; }

    public boolean isFlag16Set() { return (flags & SteeringCorrectionData.FLAG_16) != 0; }

    public boolean isFlag32Set() { return (flags & SteeringCorrectionData.FLAG_32) != 0; }

    public void onFlagChanged(String name, boolean signal)
    {
        for (int i = 0; i < CONTROL_NAMES.length; ++i) {

            // Names not in CONTROL_NAMES send nothing; a match sends the paired bit with its
            // pressed or released state, and flags change only when that event comes back through
            // handleEvent.
            if (name.equals(CONTROL_NAMES[i])) sendFromSelf(new SteeringInputData(CONTROL_FLAGS[i], signal), true);
        }
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof SteeringInputData) {

            SteeringInputData input = (SteeringInputData)parameter;
            // A press sets the bit and a release clears it, so repeated presses leave it set; for
            // example flags 0x1 and a press of 0x4 give 0x5.
            if (input.signal) flags |= input.flag;
            else flags &= ~input.flag;
            // The state is rebuilt from the isFlagNSet getters, so all six axes are refreshed
            // together.
            apply(new SteeringCorrectionData(this));
        }
    }

    public void onStart()
    {
        for (int i = 0; i < CONTROL_NAMES.length; ++i) registerControlName(CONTROL_NAMES[i]);
        setUpdatable(true);
    }

    // onUpdate
    //
    // les commandes vont sur le corps du vaisseau dès qu'il existe
    public void onUpdate()
    {
        // Setup runs once: after controls are made, each later update returns at once.
        if (controls != null) return;

        Component root = getComponent().getRoot();
        // Until the root component carries a rigid body, no controls are made and the check
        // repeats on the next update.
        if (!root.hasProperty(RigidBodyResetProperty.class)) return;

        float gain = getFloat(GAIN_KEY);
        float time = getFloat(RESPONSE_TIME_KEY);
        controls = new FlightControls(getContext());
        // One gain for all six axes and one response time for all twelve timing arguments, both
        // read from the role's parameters.
        controls.setAxes(gain, gain, gain, gain, gain, gain, time, time, time, time, time, time, time, time, time, time, time, time);
        ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary().applyMotion(controls);
        // Inputs received before the controls existed were only stored in flags, so they are
        // applied here.
        apply(new SteeringCorrectionData(this));
    }

    private void apply(SteeringCorrectionData state)
    {
        if (controls == null) return;

        // Each bit becomes 0 or 1: flags 0x5 sets the roll axis and yaw to 1, and pitch, throttle,
        // boost and brake to 0.
        controls.setRollAxis(SteeringCorrectionData.flag1Of(state));
        controls.setPitch(SteeringCorrectionData.flag2Of(state));
        controls.setYaw(SteeringCorrectionData.flag4Of(state));
        controls.setThrottle(SteeringCorrectionData.flag8Of(state));
        controls.setBoost(SteeringCorrectionData.flag16Of(state));
        controls.setBrake(SteeringCorrectionData.flag32Of(state));
    }

    public void declareProperties(RolePropertyList properties) {}

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addFloat(GAIN_KEY, "steering strength");
        parameters.addFloat(RESPONSE_TIME_KEY, "time to full steering");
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
    // l'état des commandes de la vérité, pour les ombres
    public Object getState()
    {
        return new SteeringCorrectionData(this);
    }

    public void setState(Object stateValue)
    {
        // Any object other than a SteeringCorrectionData fails the cast; the byte widens to int
        // and, with bits only up to 0x20, stays positive.
        SteeringCorrectionData state = (SteeringCorrectionData)stateValue;
        flags = state.flags;
        apply(state);
    }


    // SteeringInputData
    //
    // une commande (son drapeau) pressée ou relâchée
    public static class SteeringInputData implements Serializable
    {
        /**
         * One of the six single-bit FLAG_ values; it travels as one byte, which holds all of them.
         */
        public int flag;
        public boolean signal;

        public SteeringInputData(int flag, boolean signal)
        {
            this.flag = flag;
            this.signal = signal;
        }

        /**
         * Two bytes on the wire: the bit, then the pressed state.
         */
        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeByte(flag);
            out.writeBoolean(signal);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            flag = in.readByte();
            signal = in.readBoolean();
        }

        private SteeringInputData()
        {
        }
    }

    /**
     * Serializable representation of a steering state, packed as bit flags
     */
    public static class SteeringCorrectionData implements Serializable {
    	
    	private static final int FLAG_1 = 0x1;
    	
    	private static final int FLAG_2 = 0x2;
    	
    	private static final int FLAG_4 = 0x4;
    	
    	private static final int FLAG_8 = 0x8;
    	
    	private static final int FLAG_16 = 0x10;
    	
    	private static final int FLAG_32 = 0x20;
    	
    	/**
    	 * Packed copy of the six bits; as a nested class it lets Steering read this field and the
    	 * private FLAG_ constants directly.
    	 */
    	private byte flags = 0;
    	
    	/**
    	 * Copies each of the six getters into its bit, so the object is a snapshot that later
    	 * changes to the state don't alter.
    	 */
    	public SteeringCorrectionData(SteeringState state) {
    		if(state.isFlag1Set()) {
    			flags |= FLAG_1;
    		}
    		if(state.isFlag2Set()) {
    			flags |= FLAG_2;
    		}
    		if(state.isFlag4Set()) {
    			flags |= FLAG_4;
    		}
    		if(state.isFlag8Set()) {
    			flags |= FLAG_8;
    		}
    		if(state.isFlag16Set()) {
    			flags |= FLAG_16;
    		}
    		if(state.isFlag32Set()) {
    			flags |= FLAG_32;
    		}
    	}
    	
    	private float flag1() {
    		return (flags & FLAG_1) != 0 ? 1 : 0;
    	}
    	
    	private float flag2() {
    		return (flags & FLAG_2) != 0 ? 1 : 0;
    	}
    	
    	private float flag4() {
    		return (flags & FLAG_4) != 0 ? 1 : 0;
    	}
    	
    	private float flag8() {
    		return (flags & FLAG_8) != 0 ? 1 : 0;
    	}
    	
    	private float flag16() {
    		return (flags & FLAG_16) != 0 ? 1 : 0;
    	}
    	
    	private float flag32() {
    		return (flags & FLAG_32) != 0 ? 1 : 0;
    	}
    	
    	private void writeObject(ObjectOutputStream stream) throws IOException {
    		stream.writeByte(flags);
    	}
    	
    	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
    		flags = stream.readByte();
    	}
    	
    	private SteeringCorrectionData() {
    		
    	}
    	
    	/**
    	 * The static flagNOf methods give each bit as a float 0 or 1, the form the FlightControls
    	 * setters take in apply.
    	 */
    	public static float flag1Of(SteeringCorrectionData data) {
    		return data.flag1();
    	}
    	
    	public static float flag2Of(SteeringCorrectionData data) {
    		return data.flag2();
    	}
    	
    	public static float flag4Of(SteeringCorrectionData data) {
    		return data.flag4();
    	}
    	
    	public static float flag8Of(SteeringCorrectionData data) {
    		return data.flag8();
    	}
    	
    	public static float flag16Of(SteeringCorrectionData data) {
    		return data.flag16();
    	}
    	
    	public static float flag32Of(SteeringCorrectionData data) {
    		return data.flag32();
    	}
    	
    }

    /**
     * Null until onUpdate finds the ship body; apply checks it before use.
     */
    private FlightControls controls;
    /**
     * Current bit set of held controls, written by handleEvent and setState.
     */
    private int flags = 0;
}
