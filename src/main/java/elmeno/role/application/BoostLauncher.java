/*
 * Role that stores boosts in a BoostProperty, refills them at each lap end and runs one timed push
 * on the ship's root body. A control press sends a BoostInputData. handleEvent starts a boost only
 * when none is running and the count is above zero, spending one and setting endTime. onUpdate
 * creates the thruster and its strength agent once the root body exists, subscribes once to the
 * root's RaceProperties and refills on LAP_END. While a boost runs it sets the push and a strength
 * falling from 1 to 0, and it ends the boost when the time is up.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import unnamed.BoostProperty;
import unnamed.FloatParameterAgent;
import unnamed.GameConfig;
import unnamed.MovingObject;
import unnamed.PropertyKeys;
import unnamed.RaceProperties;
import unnamed.RigidBodyResetProperty;
import unnamed.TimeServer;
import unnamed.VfsManager;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.Role;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      BoostLauncher
//
//      Les boosts du vaisseau (réservoir du HUD : BoostProperty). A chaque tour (lap_end des
//  RaceProperties du Racer), la réserve repasse à boost-per-lap-int (paramètre du niveau) ;
//  la touche lg_ctrl_boost en lance un, par la vérité (BoostInputData) : pendant 'duration'
//  secondes un propulseur pousse le vaisseau de 'push' selon 'direction', la force du boost
//  va de 1 à 0, l'évènement "boost" annonce le début et la fin.
//
// ============================================================================================
public class BoostLauncher extends Role
{

    public static final String CONTROL_NAME = "lg_ctrl_boost";

    public static final String PUSH_KEY = "push";
    public static final String DURATION_KEY = "duration";
    public static final String DIRECTION_KEY = "direction";

    public BoostLauncher(VfsManager context)
    {
        super(context);
    }

    public boolean isBoosting()
    {
        // endTime is -1 when idle and set ahead of the current time by handleEvent, so any value
        // of zero or more means a boost is running.
        return endTime >= 0;
    }

    public void onFlagChanged(String name, boolean signal)
    {
        if (name.equals(CONTROL_NAME) && signal) sendFromSelf(new BoostInputData(), true);
    }

    public void handleEvent(Object parameter)
    {
        // A press during a boost, or with an empty reserve, is dropped and not queued.
        if (parameter instanceof BoostInputData && !isBoosting() && property.getBoostCount() > 0) {

            property.unstackBoost();
            // The end is absolute time: at 12.0 s with a duration of 3, endTime becomes 15.0.
            endTime = time.getTotalSeconds() + getFloat(DURATION_KEY);
            property.setBoost(true);
        }
    }

    public void onStart()
    {
        registerControlName(CONTROL_NAME);
        setUpdatable(true);
    }

    // onUpdate
    //
    // le propulseur va sur le corps du vaisseau dès qu'il existe ; réserve à chaque tour ;
    // poussée et force du boost en cours
    public void onUpdate()
    {
        Component root = getComponent().getRoot();

        // The thruster and strength agent are created together, so strength is set whenever
        // thruster is; until the root has a RigidBodyResetProperty the whole update returns early,
        // which also delays lap handling and boost timing.
        if (thruster == null) {

            if (!root.hasProperty(RigidBodyResetProperty.class)) return;

            thruster = new MovingObject(getContext(), new Vector3D(), getVector(DIRECTION_KEY));
            strength = new FloatParameterAgent(getContext());
            ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary().applyMotion(thruster);
            // strength is handed to the thruster here; the boost branch below changes only
            // strength, never the thruster.
            thruster.handleEvent(strength);
        }

        if (laps == null && root.hasProperty(RaceProperties.class)) {

            laps = new PropertyEventBox();
            laps.subscribeTo(root.getProperty(RaceProperties.class));
        }

        // All queued events are drained each frame, and each LAP_END resets and then refills the
        // reserve.
        while (laps != null && laps.hasEvents()) {

            PropertyEvent event = laps.pollEvent();
            if (event.getName().equals(RaceProperties.LAP_END)) {

                property.resetBoost();
                for (int i = 0; i < GameConfig.getInt(PropertyKeys.P_BOOST_PER_LAP_INT); ++i) property.stackBoost();
            }
        }

        if (!isBoosting()) return;

        double left = endTime - time.getTotalSeconds();
        if (left > 0) {

            // Example: with a duration of 3 and 1.5 s left, the strength is 0.5; the push value is
            // set again on every frame of the boost.
            property.setBoostStrength((float)(left / getFloat(DURATION_KEY)));
            strength.setValue(getFloat(PUSH_KEY));
        } else {

            // Setting endTime back to -1 lets a new press start a boost; the strength returns to
            // 1, the push to 0 and the boost flag is cleared.
            endTime = -1;
            property.setBoostStrength(1);
            strength.setValue(0);
            property.setBoost(false);
        }
    }

    public void declareProperties(RolePropertyList properties)
    {
        property = new BoostProperty();
        property.setBoostStrength(1);
        properties.add(property);
    }

    public RoleInterfaceList getInterfaceList()
    {
        return new RoleInterfaceList();
    }

    public ParameterManager.ParameterList getParameterList()
    {
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addFloat(PUSH_KEY, "push of a boost");
        parameters.addFloat(DURATION_KEY, "length of a boost in seconds");
        parameters.addVector(DIRECTION_KEY, "push direction");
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

    public void setState(Object stateValue) {}

    /**
     * Returns no state, so the boost count and timing are not carried by getState.
     */
    public Object getState()
    {
        return null;
    }


    // BoostInputData
    //
    // la touche de boost pressée
    public static class BoostInputData implements Serializable
    {
        public BoostInputData()
        {
        }

        /**
         * The class has no fields, so nothing is written or read; the type alone is the message.
         */
        private void writeObject(ObjectOutputStream out) throws IOException
        {
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
        {
        }
    }

    private BoostProperty property;
    private TimeServer time;
    private MovingObject thruster;
    private FloatParameterAgent strength;
    private PropertyEventBox laps;
    private double endTime = -1;
}
