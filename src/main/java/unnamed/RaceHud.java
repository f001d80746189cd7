/*
 * Feeds the race cockpit HUD and its message overlays from the player's ship properties. onEnter
 * must run first: it looks up the HUD windows and the time, terrain and flash services. It also
 * seeds the cockpit from the game configuration and subscribes one event box to the ship's
 * properties. Each onExit call then drains that box through onRaceEvent, which turns named events
 * into messages and cockpit changes. After that it refreshes the continuous readouts: speed, map
 * orientation, steering, altitude, damage, shield, mine level and race time. The time-bar
 * callbacks and setRaceTime write to the cockpit directly.
 */
package unnamed;

import n4java.NKernelServer;
import n4java.NTectonicusServer;
import n4java.Vector3;

import elmeno.role.PropertyEvent;
import elmeno.role.PropertyEventBox;
import elmeno.role.PropertySupplier;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class RaceHud extends PropertySupplierHolder {
    private static final float UNIT_SCALE = 1.0f;
    public static final int END_RACE_WARNING = 20;
    private PhysicalBody camera;
    private float topSpeed;
    private AntigravityDialog antigravity;
    private CockpitHud2 cockpit;
    private StartRaceMessage startRaceInfos;
    private MessageOverlay messageDisplay;
    private ShieldActor shield;
    private MouseSensitivityOption mouseSensibility;
    private PitchInversionModule pitchInversion;
    private NTectonicusServer tectonicusServer;
    private Vector3 position = new Vector3();
    private DamageModel damageModel;
    private ChangeGroupProperty scoring;
    private StackChangeProperty energy;
    private MouseSettings ship;
    private AxisInverterProperty gateCounter;
    private ShieldProperty tutorialMode;
    private RaceProperties raceRules;
    private FlashScreen flashEffect;
    /**
     * Static scratch buffers, reused on every call and shared by all instances.
     */
    private static Vector3D tmpPosition = new Vector3D();
    private static Vector3D velocity = new Vector3D();
    private static Matrix3D tmpMatrix = new Matrix3D();
    /**
     * True once a height of 0 has been reported as -1, so that value is sent only once until a
     * real height comes back.
     */
    private boolean hitNothing;
    private HudManager manager;
    private PropertyEventBox eventBox;
    private TimeServer timeServer;
    private boolean shootMode;
    private boolean tutorialFlag;

    public RaceHud(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
        hitNothing = false;
        eventBox = new PropertyEventBox();
    }

    public void onEnter() {
        // Tutorial mode skips the start prompt and changes how pre_race sets the timeout.
        tutorialFlag = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial");
        SafeFileSystem registry = getGame().getServices();
        manager = (HudManager) registry.getNodeValue("/elmeno/manager/hud_manager");
        cockpit = (CockpitHud2) manager.getWindow("cockpit");
        messageDisplay = (MessageOverlay) manager.getWindow("message");
        startRaceInfos = (StartRaceMessage) manager.getWindow("start_race_infos");
        shield = (ShieldActor) manager.getWindow("shield");
        mouseSensibility = (MouseSensitivityOption) manager.getWindow("mouse_sensibility");
        pitchInversion = (PitchInversionModule) manager.getWindow("pitch_inversion");
        antigravity = (AntigravityDialog) manager.getWindow("antigravity");
        timeServer = (TimeServer) registry.getNodeValue("/sys/servers/time");
        cockpit.setShipName(GameConfig.getString(ConfigKeys.P_SHIP_NAME_STR));
        cockpit.setRefTime(GameConfig.getInt(ConfigKeys.P_REF_TIME_INT));
        cockpit.setRecord(-1.0f);
        cockpit.setYourRecord(-1.0f);
        cockpit.setTotalLaps(GameConfig.getInt(ConfigKeys.P_RACE_LAPS_INT));
        cockpit.setTotalGates(GameConfig.getInt(ConfigKeys.P_GATE_NB_INT));
        RigidBodyResetProperty resetProperty = (RigidBodyResetProperty) propertySupplier.getProperty(RigidBodyResetProperty.class);
        camera = resetProperty.getPrimary();
        // Gauge full scale is 1.5 times the reset property's weight, e.g. weight 100 gives 150.
        topSpeed = resetProperty.getWeight() * 1.5f;
        if (GameConfig.getBoolean(ConfigKeys.P_SHOW_TERRAIN_BOOL)) {
            // Altitude is shown only when terrain display is on; otherwise tectonicusServer stays
            // null and onExit skips the height query.
            tectonicusServer = NTectonicusServer.cast(((NKernelServer) registry.getNodeValue("/sys/nebula/kernel")).lookup("/sys/servers/tectonicus"));
            assert tectonicusServer != null;
        }
        cockpit.setAltitude(0.0f);
        damageModel = (DamageModel) propertySupplier.getProperty(DamageModel.class);
        eventBox.subscribeTo(damageModel);
        scoring = (ChangeGroupProperty) propertySupplier.getProperty(ChangeGroupProperty.class);
        eventBox.subscribeTo(scoring);
        energy = (StackChangeProperty) propertySupplier.getProperty(StackChangeProperty.class);
        eventBox.subscribeTo(energy);
        tutorialMode = (ShieldProperty) propertySupplier.getProperty(ShieldProperty.class);
        eventBox.subscribeTo(tutorialMode);
        raceRules = (RaceProperties) propertySupplier.getProperty(RaceProperties.class);
        eventBox.subscribeTo(raceRules);
        shootMode = GameConfig.getBoolean(ConfigKeys.P_SHOOT_MODE_BOOL);
        if (!tutorialFlag) {
            messageDisplay.showStartPrompt();
        }
        ship = (MouseSettings) propertySupplier.getProperty(MouseSettings.class);
        eventBox.subscribeTo(ship);
        cockpit.setTotalErrors(ship.getSlopeLevel());
        gateCounter = (AxisInverterProperty) propertySupplier.getProperty(AxisInverterProperty.class);
        eventBox.subscribeTo(gateCounter);
        flashEffect = (FlashScreen) registry.getNodeValue("/sys/server/flash");
        eventBox.subscribeTo(propertySupplier.getProperty(AntigravProperty.class));
    }

    public void onExit() {
        // Events are handled before the readouts are refreshed, so a state change and the numbers
        // that follow it appear in the same call.
        while (eventBox.hasEvents()) {
            PropertyEvent event = eventBox.pollEvent();
            onRaceEvent(event.getName(), event.getValue(), event.isReplay());
        }
        camera.getVelocity(velocity);
        // speed in km/h, clamped to four digits
        int raw = (int) (velocity.length() * 3.6f);
        // E.g. a length of 30 becomes 108, while 3000 would be 10800 and is held at 9999.
        if (raw > 9999) {
            raw = 9999;
        }
        cockpit.setSpeed((float) raw);
        // Fraction of top speed, e.g. 75 against 150 gives 0.5.
        cockpit.setSpeedGauge(velocity.length() / topSpeed);
        camera.getOrientation(tmpMatrix);
        cockpit.setMapMatrix(tmpMatrix);
        cockpit.setSteering(ship.getRawInput(), ship.isErrorLatched());
        if (tectonicusServer != null) {
            camera.getPosition(tmpPosition);
            position.set(tmpPosition.xComponent, tmpPosition.yComponent, tmpPosition.zComponent);
            float height = tectonicusServer.retrieveHeight(position);
            // A height of exactly 0 is taken as no terrain found and shown as -1.
            if (height == 0) {
                if (!hitNothing) {
                    cockpit.setAltitude(-1.0f);
                    hitNothing = true;
                }
            } else {
                cockpit.setAltitude(height);
                hitNothing = false;
            }
        }
        cockpit.setDamage(damageModel.getDamage() / damageModel.getMaxDamage());
        // A locked shield with zero strength shows as full.
        if (tutorialMode.isShieldLocked() && tutorialMode.getShieldStrength() == 0) {
            cockpit.setShieldValue(1.0f);
        } else {
            cockpit.setShieldValue(tutorialMode.getShieldStrength());
        }
        if (tutorialMode.isShielded()) {
            shield.setStrength(tutorialMode.getShieldStrength());
        }
        cockpit.setShieldActive(tutorialMode.isShieldLocked());
        cockpit.setMineLevel(energy.getPendingGroup());
        if (raceRules.isRacing()) {
            cockpit.setTime((float) raceRules.getElapsed());
        }
    }

    /**
     * Disposes the Vector3 used for the terrain height query.
     */
    public void onUpdate() {
        position.dispose();
    }

    public void onPrevTimeBar(int entryCount, char index, float time) {
        // Gap times of 30 or more are not shown; the same limit applies to the successor bar
        // below.
        if (time < 30) {
            cockpit.setPredecessorTime(time);
        }
    }

    public void onSuccTimeBar(int entryCount, char index, float time) {
        if (time < 30) {
            cockpit.setSuccessorTime(time);
        }
    }

    public void setRaceTime(int milli, float elapsed) {
        cockpit.setTime(elapsed);
    }

    /**
     * Dispatches by event name; replay only matters for antigrav, and a name that matches no
     * branch is ignored.
     */
    private void onRaceEvent(String event, Object value, boolean replay) {
        if (event.equals("change_group")) {
            int intValue = ((Integer) value).intValue();
            // Negative group values are ignored, while for stack_change_group a negative value
            // clears the mine level instead.
            if (intValue >= 0) {
                cockpit.selectSlot(intValue);
            }
        } else if (event.equals("stack_change_group")) {
            int intValue = ((Integer) value).intValue();
            if (intValue >= 0) {
                cockpit.setMineCount(intValue);
            } else {
                cockpit.setMineLevel(0);
            }
        } else if (event.equals("pre_race")) {
            if (((Boolean) value).booleanValue()) {
                cockpit.setRaceVisible(true);
                messageDisplay.showServerWait(false);
                messageDisplay.setRaceActive(true);
                messageDisplay.reset();
                cockpit.resetTimer();
                if (tutorialFlag) {
                    // In the tutorial the timeout is set 5 seconds before the next time, and only
                    // when that time is positive.
                    if (raceRules.getNextTime() > 0) {
                        cockpit.setTimeout(raceRules.getNextTime() - 5);
                    }
                } else if (GameConfig.getBoolean(ConfigKeys.P_AUTOMATIC_BOOL)) {
                    // Countdown starts 20 seconds before the next time and runs 20 seconds, e.g.
                    // next time 300 starts it at 280.
                    messageDisplay.showCountdown("End race limit:", (float) (raceRules.getNextTime() - 20), 20.0f);
                }
            }
        } else if (event.equals("race")) {
            if (((Boolean) value).booleanValue()) {
                messageDisplay.showGo();
            } else {
                cockpit.setRaceVisible(false);
                messageDisplay.setRaceActive(false);
                cockpit.resetTimer();
            }
        } else if (event.equals("lap_time")) {
            // Laps left after the current one, e.g. 3 laps on lap index 1 leave 1; on the last lap
            // the result is 0 and nothing is shown.
            int lapCount = raceRules.getLapCount() - raceRules.getLapNumber() - 1;
            if (lapCount > 0) {
                messageDisplay.showLapInfo(lapCount, raceRules.getLapTime());
            }
        } else if (event.equals("end race")) {
            cockpit.setTime(raceRules.getEndTime());
        } else if (event.equals("next_gate")) {
            // Gate, lap and position values arrive zero-based and are shown one-based.
            cockpit.setCurrentGate(1 + ((Integer) value).intValue());
        } else if (event.equals("lap_end")) {
            cockpit.setCurrentLap(1 + ((Integer) value).intValue());
        } else if (event.equals("end_tutorial")) {
            RaceProperties.TutorialResult result = (RaceProperties.TutorialResult) value;
            messageDisplay.showTutorialResult(result.success, result.time);
            cockpit.setTime(raceRules.getEndTime());
            cockpit.resetTimer();
        } else if (event.equals("position")) {
            cockpit.setCurrentPosition(raceRules.getPosition() + 1);
        } else if (event.equals("count_down")) {
            int intValue = ((Integer) value).intValue();
            if (intValue > 0) {
                messageDisplay.showCountdownNumber(intValue);
            }
        } else if (event.equals("shoot_mode") && shootMode) {
            if (((Boolean) value).booleanValue()) {
                if (damageModel.getShotCount() == 0) {
                    messageDisplay.showFrag();
                    cockpit.applyOnEffects();
                }
            } else if (raceRules.isRacing()) {
                messageDisplay.showPass();
                cockpit.applyOffEffects();
            }
        } else if (event.equals("destroyed")) {
            // Coming back from destruction during a shoot-mode race shows the frag effects again.
            if (!((Boolean) value).booleanValue() && shootMode && raceRules.isRacing()) {
                messageDisplay.showFrag();
                cockpit.applyOnEffects();
            }
        } else if (event.equals("bad_gate")) {
            messageDisplay.showWrongGate();
        } else if (event.equals("prev_time")) {
            cockpit.setPredecessorTime(((Float) value).floatValue());
        } else if (event.equals("succ_time")) {
            cockpit.setSuccessorTime(((Float) value).floatValue());
        } else if (event.endsWith("race_cencelled")) {
            TimeServer clock = (TimeServer) getGame().getServices().getNodeValue("/sys/servers/time");
            float floatValue = ((Float) value).floatValue();
            messageDisplay.showCountdown("End race limit:", clock.getTotalSeconds(), floatValue);
            messageDisplay.showServerWait(false);
        } else if (event.equals("shield")) {
            shield.setShieldRequested(((Boolean) value).booleanValue());
        } else if (event.equals("mouse_sensibility")) {
            int intValue = ((Integer) value).intValue();
            // Sensitivity is a float ratio of the value to the ship's range, e.g. 5 out of 10
            // gives 0.5.
            mouseSensibility.setSensibility((float) intValue / ship.getRange());
        } else if (event.equals("mouse_error")) {
            int intValue = ((Integer) value).intValue();
            cockpit.updateErrors(intValue, ship.getSlopeLevel());
        } else if (event.equals("axis_inverser")) {
            // The inverted state is set to the opposite of the event value.
            pitchInversion.setInverted(!((Boolean) value).booleanValue());
        } else if (event.equals("flash")) {
            DamageModel.FlashInfo flash = (DamageModel.FlashInfo) value;
            // White flash, with intensity and fade-in, hold and fade-out times taken from the
            // event.
            flashEffect.flash(1.0f, 1.0f, 1.0f, flash.intensity, flash.fadeIn, flash.hold, flash.fadeOut);
        } else if (event.equals("antigrav")) {
            boolean booleanValue = ((Boolean) value).booleanValue();
            // Replayed antigrav events are dropped, so only live changes reach the dialog.
            if (!replay) {
                antigravity.setAntigravity(booleanValue);
            }
        }
    }
}
