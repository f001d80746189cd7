/*
 * Steers the ship's pitch and yaw from mouse motion through a virtual stick that drifts back to
 * the centre. Mouse events, received only when the role runs with a mouse listener, add to the
 * stick's X and Y, each held in -1..1. Each onUpdate first attaches the torque component to the
 * ship's body once that body exists. It then reports the stick's magnitude to MouseSettings, sends
 * a MouseInputData when the pitch or yaw would change, and decays the stick. handleEvent stores
 * the received pitch and yaw, and the torque component turns them into a force scaled by the gain
 * from MouseSettings. The sensibility keys change the gain and save it to the mouse settings
 * group.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import n4java.input.NebulaInputServer;

import unnamed.AxisInputEvent;
import unnamed.ConfigKeys;
import unnamed.ConfigManager;
import unnamed.GameConfig;
import unnamed.InputEvent;
import unnamed.MessageListener;
import unnamed.MouseSettings;
import unnamed.RigidBodyResetProperty;
import unnamed.RigidBodyUpdater;
import unnamed.RoleInterfaceFinder;
import unnamed.SafeFileSystem;
import unnamed.TimeServer;
import unnamed.ToggleableComponent;
import unnamed.VfsManager;

import elmeno.properties.ExProperties;
import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.application.interf.AxisInverserConsumer;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      InertiaMouseSteering
//
//      Tangage et lacet du vaisseau à la souris, avec inertie : les mouvements de la souris
//  (fois mouse-multiplier-int) poussent un manche virtuel (-1..1 sur chaque axe) qui revient
//  au centre en virtual-mouse-period-int millisecondes. Le manche passe par la vérité
//  (MouseInputData) et tourne le corps du vaisseau du couple des MouseSettings, tiré de la
//  sensibilité du joueur (mouse_sensibility de cfg/mouse.cfg, 0..range ; les touches
//  lg_ctrl_less_mouse_sensibility et lg_ctrl_more_mouse_sensibility la changent de 'step').
//  Un manche poussé à moitié ou plus est une erreur de pilotage (MouseSettings, tutoriel :
//  mouse-slope-int erreurs permises). Le tangage s'inverse avec l'AxisInverser relié.
//
// ============================================================================================
public class InertiaMouseSteering extends Role implements MessageListener
{

    /** The persistent settings (cfg/mouse.cfg) this steering reads: the mouse sensibility the player sets. */
    public static final String[] PROPERTY_NAMES = { MouseSettings.SENSIBILITY_KEY };

    public static final String LESS_CONTROL_NAME = "lg_ctrl_less_mouse_sensibility";
    public static final String MORE_CONTROL_NAME = "lg_ctrl_more_mouse_sensibility";

    /**
     * The highest sensibility; setSensibility clamps to 0..range.
     */
    public static final String RANGE_KEY = "range";
    public static final String STEP_KEY = "step";
    public static final String MIN_GAIN_KEY = "min_gain";
    public static final String MAX_GAIN_KEY = "max_gain";
    public static final String CURVATURE_KEY = "curvature";

    private static final String MOUSE_GROUP = "mouse";

    // en deçà, le manche est au centre
    private static final float STICK_DEAD_ZONE = 0.01f;

    public InertiaMouseSteering(VfsManager context)
    {
        super(context);
    }

    public void onFlagChanged(String name, boolean signal)
    {
        // Only presses count; releases are ignored.
        if (!signal) return;

        if (name.equals(LESS_CONTROL_NAME)) setSensibility(settings.getSensibility() - getInt(STEP_KEY));
        else if (name.equals(MORE_CONTROL_NAME)) setSensibility(settings.getSensibility() + getInt(STEP_KEY));
    }

    // accept
    //
    // mouvement de la souris : pousse le manche virtuel
    public void accept(InputEvent event)
    {
        if (!(event instanceof AxisInputEvent)) return;

        AxisInputEvent move = (AxisInputEvent)event;
        // The raw amount is scaled by the configured multiplier: 0.05 with a multiplier of 4
        // pushes 0.2. Code 0 moves X and code 1 moves Y; other codes are ignored.
        float amount = move.getAmount() * GameConfig.getInt(ConfigKeys.P_MOUSE_MULTIPLIER_INT);
        if (move.getCode() == 0) stickX = clamp(stickX + amount);
        else if (move.getCode() == 1) stickY = clamp(stickY + amount);
    }

    public void handleEvent(Object parameter)
    {
        if (parameter instanceof MouseInputData) {

            MouseInputData input = (MouseInputData)parameter;
            // pitch and yaw change only here, from the event or from setState, never straight from
            // the stick.
            pitch = input.pitch;
            yaw = input.yaw;
        }
    }

    public void onStart()
    {
        registerControlName(LESS_CONTROL_NAME);
        registerControlName(MORE_CONTROL_NAME);

        // Without a running role there is no mouse listener and mouse stays null; onUpdate then
        // still attaches the torque but never moves the stick.
        if (isRunning()) {

            mouse = (NebulaInputServer)getContext().getServices().getNodeValue("/sys/servers/nebinputserver");
            mouse.addListener(InputEvent.DEV_MOUSE, this);
        }
        setUpdatable(true);
    }

    public void onRemove()
    {
        // Only a listener that was added is removed.
        if (mouse != null) mouse.removeListener(InputEvent.DEV_MOUSE, this);
    }

    // onUpdate
    //
    // le couple va sur le corps du vaisseau dès qu'il existe ; le manche revient au centre
    public void onUpdate()
    {
        if (!attached) {

            Component root = getComponent().getRoot();
            // The ship's body may not exist yet, so the attach is retried on the next update.
            if (!root.hasProperty(RigidBodyResetProperty.class)) return;

            ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary().applyMotion(torque);
            attached = true;
        }

        if (mouse == null) return;

        // The stick's length is reported: (0.6, 0.8) gives 1.0.
        settings.registerInput((float)Math.sqrt(stickX * stickX + stickY * stickY));

        // Pitch follows -Y, or +Y while the axis is inverted; yaw follows -X.
        float newPitch = inverted ? stickY : -stickY;
        float newYaw = -stickX;
        // A steady stick sends nothing; only changes go out as events.
        if (newPitch != pitch || newYaw != yaw) sendFromSelf(new MouseInputData(newPitch, newYaw), true);

        // The fraction of the way back to the centre covered this frame. A 0.02 s frame with a 200
        // ms period gives 0.1, so the stick keeps 90% of its value. A frame at least as long as
        // the period zeroes it.
        float back = (float)(time.getFrameSeconds() * 1000 / GameConfig.getInt(ConfigKeys.P_VIRTUAL_MOUSE_PERIOD_INT));
        stickX = stickX * Math.max(0, 1 - back);
        stickY = stickY * Math.max(0, 1 - back);
        // Small leftovers snap to zero, so the stick comes to rest and stops sending events.
        if (Math.abs(stickX) < STICK_DEAD_ZONE) stickX = 0;
        if (Math.abs(stickY) < STICK_DEAD_ZONE) stickY = 0;
    }

    public void declareProperties(RolePropertyList properties)
    {
        settings = new MouseSettings();
        settings.setCurvature(getFloat(CURVATURE_KEY));
        settings.setBounds(getFloat(MIN_GAIN_KEY), getFloat(MAX_GAIN_KEY));
        settings.setRange(getInt(RANGE_KEY));
        settings.setSlopeLevel(GameConfig.getInt(ConfigKeys.P_MOUSE_SLOPE_INT));
        // The starting sensibility comes from the saved mouse settings.
        settings.setSensibility(getPersistentSettings().getInt(MouseSettings.SENSIBILITY_KEY));
        properties.add(settings);
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        // The linked inverser calls setAxisInverted on the inner interface below.
        list.addRequiredInterface(AxisInverserConsumer.class, null, new _AxisInverserConsumerInterface(), new RoleInterfaceFinder(), -1, -1);
        return list;
    }

    private class _AxisInverserConsumerInterface extends RoleInterface implements AxisInverserConsumer {

        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
        }

        /**
         * Takes effect on the next onUpdate, through the sign of pitch.
         */
        public void setAxisInverted(boolean activate) {
            inverted = activate;
        }
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addInt(RANGE_KEY, "highest mouse sensibility");
        parameters.addInt(STEP_KEY, "sensibility step of the keys");
        parameters.addFloat(MIN_GAIN_KEY, "steering strength at sensibility 0");
        parameters.addFloat(MAX_GAIN_KEY, "steering strength at the highest sensibility");
        parameters.addFloat(CURVATURE_KEY, "curvature of the sensibility");
        return parameters;
    }

    public GlobalStateList getGlobalStateList()
    {
        return new GlobalStateList();
    }

    public void onInit()
    {
        time = (TimeServer)getContext().getServices().getNodeValue("/sys/servers/time");
    }

    public void handleParameter(String parameter, Object value) {}

    // getState
    //
    // le manche de la vérité, pour les ombres
    public Object getState()
    {
        // Returns the pitch and yaw received through events, not the raw stick.
        return new MouseInputData(pitch, yaw);
    }

    public void setState(Object stateValue)
    {
        // Restoring state goes through handleEvent, so it sets pitch and yaw the same way a live
        // event does.
        handleEvent(stateValue);
    }

    // setSensibility
    //
    // nouvelle sensibilité du joueur, gardée dans cfg/mouse.cfg
    private void setSensibility(int sensibility)
    {
        // Clamped to 0..range: with range 10 and step 2, pressing more at 9 gives 11, which is
        // stored as 10.
        sensibility = Math.max(0, Math.min(getInt(RANGE_KEY), sensibility));
        settings.setSensibility(sensibility);

        // The new value is written to the mouse group, and the whole group is saved.
        getPersistentSettings().setInt(MouseSettings.SENSIBILITY_KEY, sensibility);
        ((ConfigManager)getContext().getServices().getNodeValue("/elmeno/manager/persistant_properties")).save(MOUSE_GROUP);
    }

    private ExProperties getPersistentSettings()
    {
        SafeFileSystem services = getContext().getServices();
        return ((ConfigManager)services.getNodeValue("/elmeno/manager/persistant_properties")).getProperties(MOUSE_GROUP);
    }

    private static float clamp(float value)
    {
        return Math.max(-1, Math.min(1, value));
    }


    // MouseInputData
    //
    // le manche : tangage et lacet, -1..1
    public static class MouseInputData implements Serializable
    {
        public float pitch;
        public float yaw;

        public MouseInputData(float pitch, float yaw)
        {
            this.pitch = pitch;
            this.yaw = yaw;
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeFloat(pitch);
            out.writeFloat(yaw);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
            pitch = in.readFloat();
            yaw = in.readFloat();
        }

        private MouseInputData()
        {
        }
    }

    // le couple du manche sur le corps : tangage autour de x, lacet autour de y (FlightControls)
    private ToggleableComponent torque = new ToggleableComponent(getContext()) {

        // One vector reused on every physics step.
        private Vector3D force = new Vector3D();

        public void onUpdate() {}

        protected void handleEvent(RigidBodyUpdater updater)
        {
            // The gain is read on each step, so a change of sensibility applies at once.
            float gain = settings.getOutput();
            force.set(pitch * gain, yaw * gain, 0);
            // Scaled by the physics time step before it is added as a force: pitch 0.5 with gain 2
            // gives 1 on x, times the step.
            force.scale(RigidBodyUpdater.timeStepSize);
            RigidBodyUpdater.addForce(force);
        }
    };

    private MouseSettings settings;
    private NebulaInputServer mouse;
    private TimeServer time;
    /**
     * Whether the torque has been attached to the ship's body; it is attached only once.
     */
    private boolean attached = false;
    private boolean inverted = false;
    private float stickX = 0;
    private float stickY = 0;
    /**
     * The values from the last MouseInputData, read by the torque component and compared in
     * onUpdate.
     */
    private float pitch = 0;
    private float yaw = 0;
}
