/*
 * Runs the client side of the exchange with the race server. It joins the client role in
 * client_server_group and registers itself at /sys/agents/client. Each processMessages call then
 * dispatches queued server messages to handlers by their type. Handlers turn those messages into
 * GameConfig settings, HUD window updates and tasks queued on the module manager, such as ship
 * rebuilding, track changes and ship-selection sessions. Outgoing requests are built as message
 * objects and passed to a() with the group and the server role name. joinServerGroup must run
 * before validateShipSelection or processMessages, because it fills databaseInfos and timeServer.
 */
package elmeno.agent;

import databaseitem.item.Ship;
import databaseitem.item.Track;
import databaseitem.item.Tutorial;
import databaseitem.race.RaceResult;
import databaseitem.race.StartRaceInfos;

import talraren.kernel.AbstractAgent;
import talraren.kernel.Message;

import unnamed.CockpitHud2;
import unnamed.ConfigKeys;
import unnamed.DisplayOptionsState;
import unnamed.GameItemDatabase;
import unnamed.GameConfig;
import unnamed.GridSlot;
import unnamed.HudManager;
import unnamed.HudScene;
import unnamed.InputEvent;
import unnamed.InputServer;
import unnamed.MessageListener;
import unnamed.MessageOverlay;
import unnamed.ModuleEntry;
import unnamed.ModuleManager;
import unnamed.PhysicsActor;
import unnamed.SetTransformModule;
import unnamed.RaceResultDialog;
import unnamed.RaceResultScreen;
import unnamed.Refreshable2;
import unnamed.RigidBodyResetProperty;
import unnamed.SafeFileSystem;
import unnamed.ConnectingMenu;
import unnamed.ShipBuildingState;
import unnamed.ShipPreviewDialog;
import unnamed.ShipSessionState;
import unnamed.StartRaceMessage;
import unnamed.TimeServer;
import unnamed.TrackChangeState;
import unnamed.TutorialResultScreen;
import unnamed.VfsManager;

import elmeno.agent.message.ChangeAutomaticModeMessage;
import elmeno.agent.message.ChangeShipActionAnswerMessage;
import elmeno.agent.message.ChangeShipActionRequestMessage;
import elmeno.agent.message.ChangeShipMessage;
import elmeno.agent.message.ChangeShipSessionMessage;
import elmeno.agent.message.ChangeTrackMessage;
import elmeno.agent.message.ChangeTutorialMessage;
import elmeno.agent.message.EndChangeShipSessionMessage;
import elmeno.agent.message.NextRaceMessage;
import elmeno.agent.message.RaceResultMessage;
import elmeno.agent.message.RequestChangeShipMessage;
import elmeno.agent.message.ServerInfoMessage;
import elmeno.agent.message.StartRaceInfoMessage;
import elmeno.agent.message.StartTutorialRaceMessage;
import elmeno.agent.message.TutorialResultMessage;
import elmeno.gui.doc.GUIDocument;
import elmeno.role.ComponentActor;
import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class ClientAgent extends AbstractAgent implements MessageListener {

    // key code of the U key
    public static final int KEY_TUTORIAL_CONTINUE = 85;

    public static final int VIEW_CHASE = 0;
    public static final int VIEW_COCKPIT = 1;
    public static final int VIEW_HELI = 2;

    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    private VfsManager context;
    private boolean ready = false;
    /**
     * Set only from the first ServerInfoMessage, since handleServerInfo ignores later ones.
     * applyTrackSettings, proceedAfterSetup, applyTrackChange and handleAutomaticMode read it, so
     * it must be non-null before they run.
     */
    private ServerInfo serverInfo = null;
    private Refreshable2 refreshable;
    private GameItemDatabase databaseInfos;
    private TimeServer timeServer;
    /**
     * Total-seconds deadline for showing resultsDocument in the game_results window. -1 means
     * nothing is pending, and processMessages resets it to -1 once the panel is shown.
     */
    private double pendingResultsTime = -1;
    private GUIDocument resultsDocument;
    private int phase;
    /**
     * Gates the dispatch loop in processMessages. It starts true, is cleared after a
     * ServerInfoMessage or by resetRaceState, and is set again by setViewMode.
     */
    private boolean awaitingServerInfo = true;
    /**
     * Set by handleTutorialResult, then read and cleared by proceedAfterSetup.
     */
    private boolean tutorialWon;
    private StartRaceInfos startRaceInfos;
    /**
     * Works like pendingResultsTime, but for the start_race_infos panel, which is fed from
     * startRaceInfos.
     */
    private double pendingStartTime = -1;
    private int viewMode;
    private ModuleManager moduleManager;
    /**
     * Last pair passed to setCockpitValues, kept so setViewMode can push it to the cockpit HUD
     * when that view is entered.
     */
    private float cockpitX;
    private float cockpitY;

    public ClientAgent(VfsManager context, Refreshable2 refreshable) {
        super();
        this.context = context;
        this.refreshable = refreshable;
        phase = 0;
		SafeFileSystem services = context.getServices();
        // The wait_race_start flag starts false. setWaitingForRace later replaces this node, and
        // leaveServerGroup deletes it.
        services.createNode("/usr/assign/wait_race_start", new Boolean(false));
        // Cached once here, although several methods still look the manager up locally by the same
        // path.
        moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Switching view also reopens the message loop by setting awaitingServerInfo. Entering the
     * cockpit view pushes the cached values to the cockpit HUD, because setCockpitValues only
     * touches the HUD while that view is current.
     */
    public void setViewMode(int mode) {
        this.viewMode = mode;
        awaitingServerInfo = true;
        if (viewMode == VIEW_COCKPIT) {
            setCockpitValues(cockpitX, cockpitY);
        }
    }

    /**
     * Clears both deferred panel deadlines so nothing pending appears later. It also stops message
     * dispatch until setViewMode runs again, and resets the message overlay.
     */
    public void resetRaceState() {
        awaitingServerInfo = false;
        pendingResultsTime = -1;
        pendingStartTime = -1;
        HudManager hudManager = (HudManager) context.getServices().getNodeValue("/elmeno/manager/hud_manager");
        MessageOverlay overlay = (MessageOverlay) hudManager.getWindow("message");
        overlay.reset();
    }

    /**
     * Checks the configured ship id against databaseInfos' available ships. If it is absent,
     * including when the list is empty, it requests ship 5 from the server and stores "5".
     * Integer.parseInt throws NumberFormatException if the stored text is not a number.
     */
    public void validateShipSelection() {
        String shipIdText = GameConfig.getString(ConfigKeys.P_SHIP_ID_STR);
        int id = Integer.parseInt(shipIdText);
        boolean found = false;
        for (int i = 0; ! found && i < databaseInfos.getAvailableShips().length; i++) {
            if (databaseInfos.getAvailableShips()[i].getShipId() == id) {
                found = true;
            }
        }
        if (! found) {
            requestShipChange(5);
            GameConfig.setString(ConfigKeys.P_SHIP_ID_STR, "5");
        }
    }

    /** Launched by the kernel (GameLauncher.createClient): its start. */
    public void k() {
        joinServerGroup();
    }

    /** Killed by the kernel (GameLauncher.cleanup): its end. */
    public void c() {
        leaveServerGroup();
    }

    public void joinServerGroup() {
        // The group is created only when c("client_server_group") returns false, so an existing
        // group is reused.
        if (! c("client_server_group")) {
            int res = a(true, "client_server_group", "client_server_group", null);
            // Asserts are checked only when the JVM runs with assertions enabled; without them the
            // result code is not checked.
            assert (res == 1);
        }
        
        int res = a("client_server_group", "client", (Object)null);
        assert(res == 1) : "Unable to join role: " + res;
        SafeFileSystem services = context.getServices();
        // leaveServerGroup deletes this same node.
        services.createNode("/sys/agents/client", this);
        databaseInfos = (GameItemDatabase) services.getNodeValue("/sys/servers/databaseinfos");
        timeServer = (TimeServer) services.getNodeValue("/sys/servers/time");
        // The listener is added only in tutorial mode, so accept receives key events only then.
        if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial")) {
            InputServer inputServer = (InputServer) services.getNodeValue("/sys/servers/inputserver");
            inputServer.addListener(KEY_TUTORIAL_CONTINUE, this);
        }
    }
    
    public void leaveServerGroup() {
		SafeFileSystem services = context.getServices();
        services.deleteNode("/sys/agents/client", true, true);
        services.deleteNode("/usr/assign/wait_race_start", true, true);
        // The mode is read again at leave time. The current P_GAME_MODE_STR value, which
        // applyTrackSettings rewrites from server info, therefore decides whether the listener is
        // removed.
        if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals("tutorial")) {
            InputServer inputServer = (InputServer) services.getNodeValue("/sys/servers/inputserver");
            inputServer.removeListener(KEY_TUTORIAL_CONTINUE, this);
        }
    }

    // MessageListener

    public void accept(InputEvent e) {
        // The event is cast to GridSlot without a check, so any other InputEvent type throws
        // ClassCastException. Only type-1 events carrying the tutorial key start a tutorial race.
        GridSlot ksom = (GridSlot) e;
        if (ksom.getType() == 1) {
            if (ksom.getKeyCode() == KEY_TUTORIAL_CONTINUE) {
                sendStartTutorialRace();
            }
        }
    }

    /** After a tutorial's result: a passed first tutorial leads to the second (a new section on the server), a passed second one ends the game. */
    public void proceedAfterSetup() {
        // Returns at once unless the last tutorial had zero steering errors. Clearing the flag
        // first makes a repeated call do nothing.
        if (! tutorialWon) return;
        tutorialWon = false;
        int stage = serverInfo.getStageType();
        SafeFileSystem services = context.getServices();
        ModuleManager moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        // Stage 1 moves to tutorial 2. Config, the local serverInfo and the server all get its id
        // and lap count before a HudScene task is queued. Any other stage shows the options
        // screen.
        if (stage == 1) {
            Tutorial tut = databaseInfos.getGameItems().findTutorialById(2);
            assert (tut != null);
            GameConfig.setInt(ConfigKeys.P_TUTORIAL_INT, 2);
            GameConfig.setInt(ConfigKeys.P_RACE_LAPS_INT, tut.getLaps());
            serverInfo.updateStageAndLaps(2, tut.getLaps());
			a("client_server_group", "server", new ChangeTutorialMessage(2));
            moduleManager.enqueueTask(new HudScene(context));
        } else {
            showMainMenu();
        }
    }

    public void showMainMenu() {
        SafeFileSystem services = context.getServices();
        ModuleManager moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        DisplayOptionsState state =(DisplayOptionsState) moduleManager.getModule(DisplayOptionsState.class);
        state.showOptions();
    }

    public void openSettings() {
        SafeFileSystem services = context.getServices();
        ModuleManager moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        moduleManager.enqueueTask(new ConnectingMenu(context));
    }

    public void startTutorialRace() {
        sendStartTutorialRace();
    }

    public void beginRace() {
        // Only sets the wait_race_start flag to true; nothing is passed to a() here.
        setWaitingForRace(true);
    }

    public void sendStartTutorialRace() {
		a("client_server_group", "server", new StartTutorialRaceMessage());
    }

    public void requestShipChange(int shipId) {
        a("client_server_group", "server", new RequestChangeShipMessage(shipId));
    }

    public void sendShipAction(int callerId, boolean up) {
        // handleShipSession calls this with the configured ship id and up set to false.
        a("client_server_group", "server", new ChangeShipActionRequestMessage(callerId, up));
    }

    private void handleChangeShip(ChangeShipMessage msg) {
        System.out.println("[debug2] CA -> msg : change ship");
        SafeFileSystem services = context.getServices();
        ModuleManager moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        SetTransformModule moduleState = (SetTransformModule) moduleManager.getModule(SetTransformModule.class);
        // Does nothing if no SetTransformModule is registered, or if that module has no player
        // actor.
        if (moduleState == null) {
            return;
        }
        ComponentActor actor = moduleState.getPlayerActor();
        if (actor != null) {
            RigidBodyResetProperty property = (RigidBodyResetProperty) actor.getProperties().getProperty(RigidBodyResetProperty.class);
            PhysicsActor primary = property.getPrimary();
            Vector3D velocity = new Vector3D();
            primary.getBody().getVelocity(velocity);
            // The current velocity is kept only as a direction, normalized and then scaled to
            // length 10. For example, (3,0,4) becomes (6,0,8).
            velocity.normalize();
            velocity.scale(10);
            // The message's X and Y position values become the start and end pair of
            // setCockpitValues.
            setCockpitValues(msg.getPositionX(), msg.getPositionY());
            Vector3D position = new Vector3D();
            Matrix3D transform = new Matrix3D();
            primary.getBody().getPosition(position);
            // The body gets a freshly constructed Matrix3D. That same instance, the position read
            // above and the scaled velocity are then handed to ShipBuildingState.
            primary.setBodyTransform(transform);
            moduleManager.enqueueTask(new ShipBuildingState(context, msg.getShipId(), position, transform, velocity));
            // wait_race_start is cleared only after the rebuild has been queued.
            setWaitingForRace(false);
        }
    }

	public void processMessages() {
        // The > 0 test skips the -1 sentinel, and resetting to -1 before showing makes each
        // deadline fire once. For example, a result received at total seconds 100 sets 105, so the
        // panel appears on the first call after 105.
        if (pendingResultsTime > 0 && pendingResultsTime < timeServer.getTotalSeconds()) {
            pendingResultsTime = -1;
            SafeFileSystem services = context.getServices();
            HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
            RaceResultDialog resultsPanel = (RaceResultDialog) hudManager.getWindow("game_results");
            resultsPanel.showDocument(resultsDocument);
            resultsPanel.setVisible(true);
        }
        if (pendingStartTime > 0 && pendingStartTime < timeServer.getTotalSeconds()) {
            pendingStartTime = -1;
            SafeFileSystem services = context.getServices();
            HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
            StartRaceMessage startPanel = (StartRaceMessage) hudManager.getWindow("start_race_infos");
            startPanel.showRaceInfo(startRaceInfos);
        }
        // Dispatch runs only while awaitingServerInfo holds, the module manager is active and e()
        // returns false. Handling a ServerInfoMessage clears the flag, so this call dispatches
        // nothing after it. A message matching no branch is taken by q() and not handled.
        while (awaitingServerInfo && moduleManager.isActive() && ! e()) {
            Message msg = q();
            if (msg instanceof ServerInfoMessage) {
                handleServerInfo((ServerInfoMessage) msg);
                awaitingServerInfo = false;
            } else if (msg instanceof ChangeShipMessage) {
                handleChangeShip((ChangeShipMessage) msg);
            } else if (msg instanceof ChangeTrackMessage) {
                handleChangeTrack((ChangeTrackMessage) msg);
            } else if (msg instanceof RaceResultMessage) {
                handleRaceResult((RaceResultMessage) msg);
            } else if (msg instanceof TutorialResultMessage) {
                handleTutorialResult((TutorialResultMessage) msg);
            } else if (msg instanceof ChangeShipSessionMessage) {
                handleShipSession((ChangeShipSessionMessage) msg);
            } else if (msg instanceof ChangeShipActionAnswerMessage) {
                handleShipActionAnswer((ChangeShipActionAnswerMessage) msg);
            } else if (msg instanceof EndChangeShipSessionMessage) {
                handleEndShipSession((EndChangeShipSessionMessage) msg);
            } else if (msg instanceof NextRaceMessage) {
                handleNextRace((NextRaceMessage) msg);
            } else if (msg instanceof ChangeAutomaticModeMessage) {
                handleAutomaticMode((ChangeAutomaticModeMessage) msg);
            } else if (msg instanceof StartRaceInfoMessage) {
                handleStartRaceInfo((StartRaceInfoMessage) msg);
            }
        }
    }

    private void handleStartRaceInfo(StartRaceInfoMessage msg) {
        System.out.println("[debug2] CA -> msg : start race msg");
        // The panel shows five seconds later through pendingStartTime. A second message before
        // then replaces both the deadline and the infos.
        pendingStartTime = timeServer.getTotalSeconds() + 5.0f;
        startRaceInfos = msg.getRaceInfos();
    }

    private void handleAutomaticMode(ChangeAutomaticModeMessage msg) {
        System.out.println("[debug2] CA -> msg : change automatic race mode");
        // Updates serverInfo, then re-derives every track-related config value from it. When
        // automatic mode turns off, the overlay countdown is overwritten with blank text and -1
        // for begin time and duration.
        serverInfo.updateAutomaticMode(msg.getActive(), msg.getRacesPerTrack());
        applyTrackSettings();
        if (! msg.getActive()) {
            SafeFileSystem services = context.getServices();
            HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
            MessageOverlay overlay = (MessageOverlay) hudManager.getWindow("message");
            overlay.showCountdown(" ", -1, -1);
        }
    }

    private void handleNextRace(NextRaceMessage msg) {
        System.out.println("[debug2] CA -> msg : next race");
        SafeFileSystem services = context.getServices();
        HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
        MessageOverlay overlay = (MessageOverlay) hudManager.getWindow("message");
        double beginTime;
        float duration;
        // Index 1 counts down over the last ten seconds of msg time: now 100 and time 30 give
        // begin 120 and duration 10. Index 2 starts now and lasts the whole time. Any other index
        // shows nothing.
        if (msg.getRaceIndex() == 1) {
            beginTime = timeServer.getTotalSeconds() + msg.getTime() - 10;
            duration = 10.f;
        } else if (msg.getRaceIndex() == 2) {
            beginTime = timeServer.getTotalSeconds();
            duration = msg.getTime();
        } else {
            return;
        }
        overlay.showCountdown("Next race:", beginTime, duration);
    }

    private void handleShipActionAnswer(ChangeShipActionAnswerMessage msg) {
        SafeFileSystem services = context.getServices();
        HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
        ShipPreviewDialog shipList = (ShipPreviewDialog) hudManager.getWindow("ship_preview");
        // Passes the server's answer on to the ship_preview dialog unchanged.
        shipList.setPlayerShip(msg.getRequestId(), msg.getValue(), msg.getAccepted());
    }

    private void handleRaceResult(RaceResultMessage msg) {
        System.out.println("[debug2] CA -> msg : race result");
        // The result's penalty and bonus times become the cockpit pair.
        setCockpitValues(msg.getResult().penaltyTime, msg.getResult().bonusTime);
        RaceResultScreen resultsScreen = new RaceResultScreen(context, msg.getResult());
        resultsDocument = resultsScreen.createDocument();
		SafeFileSystem services = context.getServices();
        HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
        MessageOverlay overlay = (MessageOverlay) hudManager.getWindow("message");
        RaceResult result = msg.getResult();
        RaceResultDialog resultsPanel = (RaceResultDialog) hudManager.getWindow("game_results");
        // setVisible(true) is only called by the deferred path in processMessages. That path is
        // armed only in cockpit view when getNeedsContinue is true.
        resultsPanel.showDocument(resultsDocument);
        if (viewMode == VIEW_COCKPIT) {
            // rank is shown plus one, so rank 0 appears as 1.
            overlay.showPosition(result.rank + 1, result.raceTime);
            if (resultsScreen.getNeedsContinue()) {
                pendingResultsTime = timeServer.getTotalSeconds() + 5;
            } else {
                // Without a continue step, the fame results use lapNumber + position as their
                // first value and the duration truncated to int; for example, 61.8 becomes 61.
                overlay.showFameResults(result.lapNumber + result.position, result.startTime, (int) result.duration,
                        lookupLevelName(result.levelAfter.id));
            }
        }
        // Both level config keys take the post-race level id, in every view mode.
        GameConfig.setInt(ConfigKeys.P_USER_LEVEL_GROUP_INT, result.levelAfter.id);
        GameConfig.setInt(ConfigKeys.P_LEVEL_ID_INT, result.levelAfter.id);
        // A null item list keeps the previously available items.
        if (msg.getResult().items != null) {
            databaseInfos.setAvailableItems(msg.getResult().items);
        }
    }

    private void handleTutorialResult(TutorialResultMessage msg) {
        // Tutorial results are always deferred five seconds, whatever the view mode.
        TutorialResultScreen tutor = new TutorialResultScreen(context, msg.getResult());
        resultsDocument = tutor.createDocument();
        pendingResultsTime = timeServer.getTotalSeconds() + 5;
        // Only a run with zero steering errors counts as won for proceedAfterSetup.
        tutorialWon = msg.getResult().steeringErrors == 0;
    }

    private void handleServerInfo(ServerInfoMessage msg) {
        // Only the first ServerInfoMessage is applied, yet processMessages still clears
        // awaitingServerInfo for later ones.
        if (serverInfo == null) {
            serverInfo = msg.getServerInfo();
            // Item lists are replaced only when the message carries game items; otherwise the
            // database keeps its current contents.
            if (msg.getGameItem() != null) {
                databaseInfos.setGameItems(msg.getGameItem());
                databaseInfos.setAvailableItems(msg.getAvailableItem());
            }
            // serverInfo must be assigned before this call, because applyTrackSettings reads it.
            applyTrackSettings();
            refreshable.refresh();
            // The start and end times are stored directly, without the HUD update that
            // setCockpitValues would make.
            cockpitX = msg.getStartTime();
            cockpitY = msg.getEndTime();
        }
    }

    private void handleShipSession(ChangeShipSessionMessage msg) {
		SafeFileSystem services = context.getServices();
        HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
        ShipPreviewDialog shipList = (ShipPreviewDialog) hudManager.getWindow("ship_preview");
        shipList.setPlayers(msg.getShipNames(), msg.getShipIds());
        // The race start shown in the dialog is the server start date converted to local time by
        // timeServer, plus the session duration.
        shipList.setRaceStartTime(timeServer.toLocalTime(msg.getStartDate().getTime()) + msg.getDuration());
        ModuleManager moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        moduleManager.enqueueTask(new ShipSessionState(context));
        // Reports the configured ship to the server straight away with up false. The stored id
        // string must parse as an int.
        sendShipAction(Integer.parseInt(GameConfig.getString(ConfigKeys.P_SHIP_ID_STR)), false);
    }

    private void handleEndShipSession(EndChangeShipSessionMessage msg) {
        SafeFileSystem services = context.getServices();
        HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
        hudManager.getWindow("ship_view").setVisible(false);
        hudManager.getWindow("ship_preview").setVisible(false);
        // With ship id 0, wait_race_start becomes false and the ship config is left as is.
        // Otherwise the ship is applied and the flag set true. ModuleEntry is queued in both
        // cases.
        if (msg.getShipId() != 0) {
            setCockpitValues(msg.getFinalTime(), msg.getTimeBonus());
            applyShipSettings(msg.getShipId());
            setWaitingForRace(true);
        } else {
            setWaitingForRace(false);
        }
        ModuleManager moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        moduleManager.enqueueTask(new ModuleEntry(context));
    }

    private void setWaitingForRace(boolean value) {
		SafeFileSystem services = context.getServices();
        // The node is deleted and recreated rather than updated, so it always holds a new Boolean
        // with the given value.
        if (services.hasNode("/usr/assign/wait_race_start")) {
            services.deleteNode("/usr/assign/wait_race_start", true, true);
        }
        services.createNode("/usr/assign/wait_race_start", new Boolean(value));
    }

    private void applyTrackSettings() {
        // Writes the track for serverInfo's circuit id into GameConfig: its directory, id, name,
        // mode, gate count, inversion, laps and automatic-mode settings. The reference time is
        // truncated to int.
        GameItemDatabase databaseInfos = (GameItemDatabase) context.getServices().getNodeValue("/sys/servers/databaseinfos");

        Track track = databaseInfos.getGameItems().findTrackById(serverInfo.getCirId());

        assert (track != null) : "Track not found: " + serverInfo.getCirId();
        GameConfig.setString(ConfigKeys.P_CIR_LEVEL_DIRECTORY_STR, track.getDirectory());
        GameConfig.setString(ConfigKeys.P_CL_ID_STR, Integer.toString(serverInfo.getCirId()));
        GameConfig.setString(ConfigKeys.P_CIR_NAME_STR, track.getName());
        GameConfig.setString(ConfigKeys.P_GAME_MODE_STR, serverInfo.getMode());
        GameConfig.setInt(ConfigKeys.P_REF_TIME_INT, (int) track.getRefTime());
        GameConfig.setInt(ConfigKeys.P_GATE_NB_INT, track.getGateNumber());
        boolean shootMode = false;
        boolean weaponReloading = false;
        // Shoot mode and weapon reloading are true only when the mode just stored equals
        // Track.TYPE_NAMES[2]. Both are written as false otherwise, so no value carries over from
        // an earlier track.
        if (GameConfig.getString(ConfigKeys.P_GAME_MODE_STR).equals(Track.TYPE_NAMES[2])) {
            shootMode = true;
            weaponReloading = true;
        }

        GameConfig.setBoolean(ConfigKeys.P_SHOOT_MODE_BOOL, shootMode);
        GameConfig.setBoolean(ConfigKeys.P_WEAPON_RELOADING_BOOL, weaponReloading);
        GameConfig.setBoolean(ConfigKeys.P_INV_TRACK_BOOL, serverInfo.isInvertedTrack());
        GameConfig.setInt(ConfigKeys.P_RACE_LAPS_INT, serverInfo.getLapNb());
        GameConfig.setBoolean(ConfigKeys.P_AUTOMATIC_BOOL, serverInfo.isAutomatic());
        GameConfig.setInt(ConfigKeys.P_RACE_PER_TRACK_INT, serverInfo.getRacePerTrack());
    }

    public void applyShipSettings(int id) {
        Ship ship = databaseInfos.getGameItems().findShipById(id);
        // Without assertions enabled, an unknown id fails with a NullPointerException at the first
        // getter instead.
        assert (ship != null) : "Unknown ship id: " + id;
        GameConfig.setString(ConfigKeys.P_SHIP_RCH_STR, ship.getRchText());
        GameConfig.setString(ConfigKeys.P_SHIP_NAME_STR, ship.getShipName());
        GameConfig.setString(ConfigKeys.P_SHIP_ID_STR, Integer.toString(id));
    }

    public void applyTrackChange(ChangeTrackMessage track) {
        SafeFileSystem services = context.getServices();
        // The message's min and max values become the cockpit pair.
        setCockpitValues(track.getMinValue(), track.getMaxValue());
        GameItemDatabase databaseInfos = (GameItemDatabase) services.getNodeValue("/sys/servers/databaseinfos");
        Track t = databaseInfos.getGameItems().findTrackById(track.getTrackId());
        assert (t != null);
        // The gate count comes from the item database rather than the message. applyTrackSettings
        // then rewrites the config from the updated serverInfo, which must already be set.
        serverInfo.updateTrack(track.getMode(), track.getTrackId(), track.getLapNumber(), t.getGateNumber(), track.getInverseTrack());
        applyTrackSettings();
    }

    private void handleChangeTrack(ChangeTrackMessage track) {
        System.out.println("[debug2] CA -> msg : change track");
        SafeFileSystem services = context.getServices();
        ModuleManager moduleManager = (ModuleManager) services.getNodeValue("/elmeno/manager/module_manager");
        // The change is not applied here; a TrackChangeState task holding the message is queued on
        // the module manager.
        moduleManager.enqueueTask(new TrackChangeState(context, track));
    }

    private void setCockpitValues(float start, float end) {
        // Both values are always cached, but they reach the cockpit HUD, as record and
        // your-record, only in cockpit view.
        cockpitX = start;
        cockpitY = end;
        if (viewMode == VIEW_COCKPIT) {
            SafeFileSystem services = context.getServices();
            HudManager hudManager = (HudManager) services.getNodeValue("/elmeno/manager/hud_manager");
            CockpitHud2 cockpit = (CockpitHud2) hudManager.getWindow("cockpit");
            cockpit.setRecord(start);
            cockpit.setYourRecord(end);
        }
    }

    private String lookupLevelName(int groupId) {
        SafeFileSystem services = context.getServices();
        GameItemDatabase databaseInfos = (GameItemDatabase) services.getNodeValue("/sys/servers/databaseinfos");
        String name = databaseInfos.getGameItems().getLevelName(groupId);
        // Falls back to the literal "unknown_level" when the database has no name for the id.
        if (name == null) {
            name = "unknown_level";
        }
        return name;
    }
}
