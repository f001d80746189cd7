/*
 * Runs a ship's part in a race: the running instance registers with the race server and keeps
 * retrying each update until a server is found. onUpdate drains queued server messages (start,
 * position, gaps, end, cancel) into RaceProperties. The RacerSynchro created in onInit reports
 * gates, laps, shooting and missed gates back through the listener methods, which update the HUD
 * properties and send the matching data to the server. When the destroyed global state turns on, a
 * resurrection is scheduled resurrection_delay seconds later, at the last counted gate or else at
 * the last position received by handleEvent. onInit and declareProperties must both have run
 * before any other method here, since they create synchro, timeServer and raceProperties.
 */
package elmeno.role.application;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import talraren.kernel.KernelAddress;

import unnamed.ConfigKeys;
import unnamed.CustomObjectOutput;
import unnamed.GameConfig;
import unnamed.GateRegistry;
import unnamed.GateSelector;
import unnamed.RaceProperties;
import unnamed.RigidBodyResetProperty;
import unnamed.SafeFileSystem;
import unnamed.TimeServer;
import unnamed.TypedObjectInputStream;
import unnamed.VfsManager;

import elmeno.role.Component;
import elmeno.role.ParameterManager;
import elmeno.role.Role;
import elmeno.role.RoleInterface;
import elmeno.role.RoleMessage;
import elmeno.role.application.interf.PowerUpConsumer;
import elmeno.role.application.interf.PowerUpSupplier;
import elmeno.role.application.message.CancelRaceData;
import elmeno.role.application.message.ChangePosData;
import elmeno.role.application.message.CrossGateData;
import elmeno.role.application.message.DeathData;
import elmeno.role.application.message.EndLapData;
import elmeno.role.application.message.EndRaceData;
import elmeno.role.application.message.EndTutorialData;
import elmeno.role.application.message.PrevNextData;
import elmeno.role.application.message.RegisterData;
import elmeno.role.application.message.RegisterValidationData;
import elmeno.role.application.message.StartRaceData;
import elmeno.role.application.message.SteeringErrorData;
import elmeno.role.application.message.UnregisterData;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

// ============================================================================================
//
//      Racer
//
//      Rôle du vaisseau en course. Il s'inscrit auprès du RaceServer, suit les portes et les
//  tours par son RacerSynchro (une porte franchie hors de l'ordre n'est pas comptée), tient
//  les RaceProperties du HUD, envoie au serveur chaque porte comptée, chaque tour et chaque
//  porte manquée (erreur de pilotage), et reçoit départ, position, arrivée ou arrêt de la course.
//
//      Détruit (état global "destroyed"), il renaît après resurrection_delay secondes à la
//  dernière porte comptée (ResurrectionInputData).
//
// ============================================================================================
public class Racer extends Role implements RacerSynchro$RacerSynchroListener
{

    /**
     * Parameter keys read in onInit and declared with descriptions in getParameterList.
     */
    public static final String NICKNAME_KEY = "nickname";
    public static final String RESURRECTION_DELAY_KEY = "resurrection_delay";
    /**
     * Distance between grid places along the first gate's z axis, so place 3 stands 300 units from
     * that gate.
     */
    public static final float GRID_SPACING = 100;

    /**
     * Global state names; getGlobalStateList gives their initial values, and STATE_PRE_RACE and
     * STATE_DESTROYED come back through handleParameter.
     */
    public static final String STATE_NICKNAME = "nickname";
    public static final String STATE_PRE_RACE = "state_pre_race";
    public static final String STATE_RACE = "state_race";
    public static final String STATE_SHOOT_MODE = "shoot_mode";
    public static final String STATE_DESTROYED = "destroyed";

    /** Exists while this player's racer races (ChangeShipButton asks before a ship change). */
    public static final String IS_RACING_PATH = "/usr/assign/is_racing";

    public Racer(VfsManager context)
    {
        super(context);
    }


    // Course

    // passGate
    //
    // le vaisseau franchit une porte ; une porte à power-up le lui donne
    public void passGate(Gate gate)
    {
        // A POWERUP_KEY of -1 means the gate gives nothing, and nothing is given before a consumer
        // has linked. The gate is still forwarded to synchro, which alone decides whether it
        // counts.
        if (powerUps != null && gate.getInt(Gate.POWERUP_KEY) != -1) powerUps.powerUp(gate.getInt(Gate.POWERUP_KEY));
        synchro.onGatePassed(gate);
    }

    public RaceProperties getRaceProperties()
    {
        return raceProperties;
    }

    public String getNickname()
    {
        return nickname;
    }

    /**
     * Stays -1 from each start until synchro reports a counted gate; resurrect uses it to pick the
     * gate.
     */
    public int getLastGateIndex()
    {
        return lastGateIndex;
    }

    /**
     * -1 until synchro first calls setStepIndex.
     */
    public int getNextGateIndex()
    {
        return nextGateIndex;
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    // register
    //
    // inscription auprès du serveur de course
    public void register()
    {
        RaceServer server = getServer();
        // With no server node, registering stays false, so onUpdate calls this again on every
        // update until the server appears.
        if (server == null) return;

        // Set before sending so onUpdate stops resending; registered only turns true when
        // RegisterValidationData arrives.
        registering = true;
        // The address may be null when the actor has no agent yet (see getKernelAddress).
        sendTo(server.getAddress(), new RegisterData(getKernelAddress(), nickname));
    }

    public void unregister()
    {
        RaceServer server = getServer();
        // The registered flag is left as it is.
        if (server != null) sendTo(server.getAddress(), new UnregisterData(getKernelAddress()));
    }

    public boolean isRegistered()
    {
        return registered;
    }


    // RacerSynchroListener

    public void onStepChanged(int step, int lap, int gate)
    {
        // A negative step is ignored: nothing is stored or sent.
        if (step < 0) return;

        lastGateIndex = gate;
        // Elapsed time counts from raceStartTime, which already includes the countdown delay:
        // started at 10.0 with a 3 s delay gives 13.0, so a gate at 20.5 shows 7.5.
        raceProperties.setElapsed(getTime() - raceStartTime);
        raceProperties.setGateIndex(step);

        RaceServer server = getServer();
        if (server != null) sendTo(server.getAddress(), new CrossGateData(step, 0));
    }

    public void setStepIndex(int index)
    {
        // Stored on every instance, but only the running one moves the gate selector, and only if
        // that service exists.
        nextGateIndex = index;

        // la porte suivante du joueur : ses feux, la flèche et la carte du HUD (sélecteur de portes)
        SafeFileSystem services = getContext().getServices();
        if (isRunning() && services.hasNode("/sys/servers/gate_selector"))
            ((GateSelector)services.getNodeValue("/sys/servers/gate_selector")).setGate(index);
    }

    public void onShootingChanged(boolean active)
    {
        raceProperties.setShootMode(active);
        // Published as a global state so the other copies of the ship see shoot mode too.
        getComponent().getActor().setGlobalState(STATE_SHOOT_MODE, new Boolean(active), this);
    }

    public void onLapCompleted(int lap)
    {
        double now = getTime();
        // Lap time is now minus the previous lap's end, the first lap measuring from
        // raceStartTime: with a start at 13.0, a lap ending at 58.2 gives 45.2, and the next lap
        // counts from 58.2.
        float lapTime = (float)(now - lapStartTime);
        lapStartTime = now;

        raceProperties.setLapTime(lapTime);

        RaceServer server = getServer();
        if (server != null) sendTo(server.getAddress(), new EndLapData(lapTime));
    }

    public void onRaceFinished()
    {
        // Removes the is_racing node so a ship change no longer has to ask.
        markRacing(false);
        raceProperties.setRacing(false);
        getComponent().getActor().setGlobalState(STATE_RACE, Boolean.FALSE, this);
    }

    public void onGatePassed(int gateIndex)
    {
    }

    public void onMessage(String message)
    {
        // Only the latest message is kept, for getLastMessage.
        lastMessage = message;
    }

    public String getLastMessage()
    {
        return lastMessage;
    }

    public void onMissedGate()
    {
        raceProperties.markBadGate();

        RaceServer server = getServer();
        if (server != null) sendTo(server.getAddress(), new SteeringErrorData());
    }


    // Role

    public void onInit()
    {
        // getTime dereferences timeServer, so the time server node must exist by now.
        nickname = getString(NICKNAME_KEY);
        resurrectionDelay = getFloat(RESURRECTION_DELAY_KEY);

        SafeFileSystem services = getContext().getServices();
        timeServer = (TimeServer)services.getNodeValue("/sys/servers/time");

        // The synchro gets this role as its listener, so its callbacks land in the listener
        // methods above.
        synchro = new RacerSynchro(getContext(), this);
    }

    public void declareProperties(RolePropertyList properties)
    {
        // Lap and gate counts come from GameConfig here; StartRaceData later overwrites the lap
        // count.
        raceProperties = new RaceProperties(this);
        raceProperties.setGatesPerLap(GameConfig.getInt(ConfigKeys.P_GATE_NB_INT));
        raceProperties.setLapCount(GameConfig.getInt(ConfigKeys.P_RACE_LAPS_INT));
        properties.add(raceProperties);

        // Makes the role receive onUpdate calls, which carry the messages, the countdown and the
        // resurrection timer.
        setUpdatable(true);
    }

    public void onStart()
    {
        raceProperties.setPreRace(true);

        // Copies that are not running never register.
        if (isRunning()) register();
    }

    public void onUpdate()
    {
        // l'arbitre peut arriver après le vaisseau : l'inscription attend son ombre
        if (isRunning() && !registering) register();

        // The whole queue is drained on each update, in arrival order.
        while (!isMessageQueueEmpty()) {

            RoleMessage message = nextMessage();
            Object data = message.getPayload();

            if (data instanceof RegisterValidationData) {

                registered = true;

            } else if (data instanceof StartRaceData) {

                StartRaceData start = (StartRaceData)data;

                raceProperties.setLapCount(start.getLapCount());
                // Server positions start at 1 and are stored from 0: start position 1 is kept as
                // 0.
                raceProperties.setPosition(start.getStartPosition() - 1);     // le HUD (RaceHud) montre position + 1
                // The start time is a delay from now, turned into an absolute time on the time
                // server's clock.
                raceStartTime = getTime() + start.getStartTime();
                lapStartTime = raceStartTime;

                // le compte à rebours : avant la course jusqu'au départ (startCountDown)
                raceProperties.setPreRace(true);
                markRacing(true);
                getComponent().getActor().setGlobalState(STATE_PRE_RACE, Boolean.TRUE, this);
                // From now on every update runs startCountDown until the start time is reached.
                countingDown = true;

                // Reset so that a resurrection before the first counted gate falls back to the
                // stored resurrection position instead of a gate from a previous race.
                lastGateIndex = -1;
                placeOnGrid(start.getStartPosition());
                // Frozen on the grid only after placement, until startCountDown or a cancel
                // releases it.
                hold(true);

            } else if (data instanceof ChangePosData) {

                // Same shift from 1-based to 0-based as at the start.
                raceProperties.setPosition(((ChangePosData)data).getPosition() - 1);

            } else if (data instanceof PrevNextData) {

                PrevNextData gap = (PrevNextData)data;
                // A forward gap sets the time to the racer ahead; any other gap sets the time to
                // the one behind.
                if (gap.isForward()) raceProperties.setSuccTime(gap.getOffset());
                else raceProperties.setPrevTime(gap.getOffset());

            } else if (data instanceof EndRaceData) {

                EndRaceData end = (EndRaceData)data;
                // The synchro finishes first; the final lap time passed is the last value set by
                // onLapCompleted.
                synchro.finish();
                raceProperties.endRace(end.getPlace(), end.getTime(), raceProperties.getLapTime());

            } else if (data instanceof EndTutorialData) {

                EndTutorialData end = (EndTutorialData)data;
                synchro.finish();
                raceProperties.endTutorial(end.isCompleted(), end.getTime());

            } else if (data instanceof CancelRaceData) {

                // Cancelling stops the countdown and releases the ship before the synchro is
                // stopped and finished.
                countingDown = false;
                hold(false);
                synchro.stop();
                synchro.finish();
                raceProperties.setCancelledTime(((CancelRaceData)data).getPointX());
            }
        }

        // Runs after the message loop, so a StartRaceData from this same update already counts
        // down.
        if (countingDown) startCountDown();

        // The resurrecting flag limits resurrect to one call per destruction; handleParameter
        // clears it when destroyed turns false.
        if (destroyed && isRunning() && !resurrecting && getTime() >= resurrectionTime) {

            resurrecting = true;
            resurrect();
        }
    }

    // startCountDown
    //
    // les secondes avant le départ, que le HUD montre (count_down) ; à zéro la course part (GO!)
    private void startCountDown()
    {
        // Seconds left are rounded up: 2.3 s left shows 3, and at 0 or below the race starts.
        int count = (int)Math.ceil(raceStartTime - getTime());
        if (count > 0) {

            // The property is only written when the shown number changes, about once per second.
            if (count != raceProperties.getCountDown()) raceProperties.setCountDown(count);
            return;
        }

        // Stops further countdown calls and releases the hold before the states switch to racing.
        countingDown = false;
        hold(false);
        raceProperties.setCountDown(0);
        raceProperties.setPreRace(false);
        raceProperties.setRacing(true);
        getComponent().getActor().setGlobalState(STATE_PRE_RACE, Boolean.FALSE, this);
        getComponent().getActor().setGlobalState(STATE_RACE, Boolean.TRUE, this);

        // The synchro starts last, so gates only count after the start.
        synchro.start();
    }

    // hold
    //
    // le vaisseau attend le départ sur sa place : son corps n'est plus intégré (dirty), moteurs et pilotage n'y font rien
    private void hold(boolean held)
    {
        // Without a RigidBodyResetProperty on the root component, holding has no effect.
        Component root = getComponent().getRoot();
        if (root.hasProperty(RigidBodyResetProperty.class))
            ((RigidBodyResetProperty)root.getProperty(RigidBodyResetProperty.class)).getPrimary().setDirty(!held);
    }

    // markRacing
    //
    // le noeud IS_RACING_PATH existe le temps que ce joueur court ; le vaisseau retiré en course l'enlève
    private void markRacing(boolean racing)
    {
        SafeFileSystem services = getContext().getServices();
        // Any existing node is deleted first, so a start never creates a second one and false only
        // deletes.
        if (services.hasNode(IS_RACING_PATH)) services.deleteNode(IS_RACING_PATH, true, true);
        if (racing) services.createNode(IS_RACING_PATH, Boolean.TRUE);
    }

    // onRemove
    //
    // le vaisseau retiré quitte l'arbitre (son successeur s'inscrit) et, s'il courait, la course
    public void onRemove()
    {
        if (registered) unregister();
        // countingDown covers removal during the countdown, when racing is not yet set but the
        // node already exists.
        if (raceProperties.isRacing() || countingDown) markRacing(false);
    }

    public void handleParameter(String parameter, Object value)
    {
        // Applied only when the value differs from the local flag, so a repeated state changes
        // nothing.
        if (parameter.equals(STATE_PRE_RACE) && ((Boolean)value).booleanValue() != raceProperties.isPreRace()) {

            // la copie d'un autre joueur suit le départ de sa vérité (sa coque devient heurtable)
            raceProperties.setPreRace(((Boolean)value).booleanValue());

        } else if (parameter.equals(STATE_DESTROYED)) {

            boolean destroy = ((Boolean)value).booleanValue();
            // A repeated value returns early, so a second destroyed=true does not push back the
            // resurrection time.
            if (destroy == destroyed) return;

            destroyed = destroy;
            raceProperties.setDestroyed(destroy);

            if (destroy) {

                // With a 3 s delay, destruction at 40.0 lets onUpdate resurrect at 43.0 or later.
                resurrectionTime = getTime() + resurrectionDelay;

                RaceServer server = getServer();
                // Only the running instance reports the death to the server.
                if (server != null && isRunning()) sendTo(server.getAddress(), new DeathData(STATE_DESTROYED));

            } else

                resurrecting = false;
        }
    }

    // handleEvent
    //
    // la résurrection, décidée par la vérité
    public void handleEvent(Object parameter)
    {
        // Any other event payload is ignored.
        if (parameter instanceof ResurrectionInputData) {

            ResurrectionInputData data = (ResurrectionInputData)parameter;

            // Each ResurrectionInputData received here, including a grid placement, becomes the
            // fallback used by resurrect.
            resurrectionPosition = data.position;
            resurrectionOrientation = data.orientation;

            // Turning the destroyed state off ends the destruction; handleParameter resets the
            // local flags when that value arrives.
            getComponent().getActor().setGlobalState(STATE_DESTROYED, Boolean.FALSE, this);
        }
    }

    public Vector3D getResurrectionPosition()
    {
        return resurrectionPosition;
    }

    public Matrix3D getResurrectionOrientation()
    {
        return resurrectionOrientation;
    }

    public void onFlagChanged(String name, boolean signal) {}

    public void setState(Object stateValue) {}

    public Object getState()
    {
        return null;
    }

    public ParameterManager.ParameterList getParameterList()
    {
        // The parameter list is an anonymous subclass with the two role parameters.
        ParameterManager.ParameterList parameters = new ParameterManager.ParameterList() {};
        parameters.addString(NICKNAME_KEY, "player nickname");
        parameters.addFloat(RESURRECTION_DELAY_KEY, "seconds before a destroyed ship comes back");
        return parameters;
    }

    public RoleInterfaceList getInterfaceList()
    {
        RoleInterfaceList list = new RoleInterfaceList();
        // The single provided interface links to a PowerUpConsumer, whose remote end passGate then
        // uses.
        list.addProvidedInterface(PowerUpSupplier.class, false, 1, null, new _PowerUpSupplierInterface());
        return list;
    }

    private class _PowerUpSupplierInterface extends RoleInterface implements PowerUpSupplier {

        /**
         * Every link request is accepted.
         */
        public boolean canLink(RoleInterface iface, int slot) {
            return true;
        }

        public void onLinked(RoleInterface localIface, RoleInterface remoteIface) {
            powerUps = (PowerUpConsumer)remoteIface;
        }
    }

    public GlobalStateList getGlobalStateList()
    {
        GlobalStateList states = new GlobalStateList();
        // The nickname state takes the parameter value; a ship starts in pre-race, not racing, not
        // destroyed.
        states.put(STATE_NICKNAME, getString(NICKNAME_KEY));
        states.put(STATE_PRE_RACE, Boolean.TRUE);
        states.put(STATE_RACE, Boolean.FALSE);
        states.put(STATE_DESTROYED, Boolean.FALSE);
        return states;
    }


    // Fonctions internes

    // resurrect
    //
    // à la dernière porte comptée, ou avant la première à sa place sur la grille de départ
    private void resurrect()
    {
        // Defaults to the last position received by handleEvent, replaced by the gate's whenever a
        // counted gate exists.
        Vector3D position = resurrectionPosition;
        Matrix3D orientation = resurrectionOrientation;

        Gate gate = lastGateIndex >= 0 ? getGate(lastGateIndex) : null;
        if (gate != null) {

            position = gate.getPosition();
            orientation = gate.getOrientation();
        }

        // The result goes out as an event rather than a direct move, so it reaches handleEvent
        // like any resurrection.
        sendFromSelf(new ResurrectionInputData(position, orientation), true);
    }

    // placeOnGrid
    //
    // la place 'place' de la grille de départ : derrière la porte 1, dans son axe (le vaisseau vole
    // vers son -z), GRID_SPACING par place ; comme une résurrection, pour toutes les copies
    private void placeOnGrid(int place)
    {
        Gate first = getGate(0);
        // With no gate server or no first gate, the ship is not moved.
        if (first == null) return;

        Vector3D position = new Vector3D();
        // The offset (0, 0, place × GRID_SPACING) is rotated into the gate's frame and added to
        // its position: place 2 stands 200 units along the gate's +z, behind it for a ship flying
        // to -z.
        position.transform(first.getOrientation(), new Vector3D(0, 0, place * GRID_SPACING));
        position.add(first.getPosition());
        sendFromSelf(new ResurrectionInputData(position, first.getOrientation()), true);
    }

    // getGate
    //
    // la porte 'index' (à partir de 0) de la piste, s'il y a un serveur de portes
    private Gate getGate(int index)
    {
        SafeFileSystem services = getContext().getServices();
        // Returns null without a gate server; callers then skip gate placement.
        if (!services.hasNode("/sys/servers/gate_server")) return null;

        return ((GateRegistry)services.getNodeValue("/sys/servers/gate_server")).getGate(index);
    }

    private RaceServer getServer()
    {
        SafeFileSystem services = getContext().getServices();
        // Returns null while no race server is published; every sender checks for this.
        if (!services.hasNode(RaceServer.SERVER_PATH)) return null;

        return (RaceServer)services.getNodeValue(RaceServer.SERVER_PATH);
    }

    private KernelAddress getKernelAddress()
    {
        // Null when the actor has no agent yet.
        if (getComponent().getActor().getAgent() == null) return null;

        return getComponent().getActor().getAgent().h().b();
    }

    private double getTime()
    {
        // All race times here are in the time server's total seconds.
        return timeServer.getTotalSeconds();
    }


    // ResurrectionInputData
    //
    // lieu de la résurrection
    public static class ResurrectionInputData implements Serializable {
    	/**
    	 * Public fields, read directly by handleEvent.
    	 */
    	public Vector3D	position;
    	public Matrix3D	orientation;


    	public ResurrectionInputData(Vector3D position, Matrix3D orientation) {
    		this.position = position;
    		this.orientation = orientation;
    	}

    	/**
    	 * The stream must be a CustomObjectOutput, or the cast throws ClassCastException.
    	 */
    	private void writeObject(ObjectOutputStream out) throws IOException {
    		((CustomObjectOutput) out).writeObjectOfClass(position, Vector3D.class);
    		((CustomObjectOutput) out).writeObjectOfClass(orientation, Matrix3D.class);
    	}

    	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
    		// Fields are read in the same order they are written: position, then orientation.
    		position = (Vector3D) ((TypedObjectInputStream) in).readObjectOfClass(Vector3D.class);
    		orientation = (Matrix3D) ((TypedObjectInputStream) in).readObjectOfClass(Matrix3D.class);
    	}

    	private ResurrectionInputData() {
    	}

    }


    private RacerSynchro synchro;
    /**
     * Null until the power-up interface is linked.
     */
    private PowerUpConsumer powerUps;
    private RaceProperties raceProperties;
    private TimeServer timeServer;
    private String nickname;
    private String lastMessage;
    private float resurrectionDelay;
    /**
     * registered follows the server's validation, while registering only records that a request
     * was sent.
     */
    private boolean registered = false;
    private boolean registering = false;
    private boolean destroyed = false;
    private boolean resurrecting = false;
    private boolean countingDown = false;
    /**
     * Absolute times on the time server's clock, in seconds.
     */
    private double resurrectionTime;
    private double raceStartTime;
    private double lapStartTime;
    private int lastGateIndex = -1;
    private int nextGateIndex = -1;
    /**
     * Last resurrection place received, used when no gate has been counted.
     */
    private Vector3D resurrectionPosition;
    private Matrix3D resurrectionOrientation;
}
